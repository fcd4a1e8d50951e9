/*
 * Builds a Swing button drawn only from supplied images: the normal icon is always set, the hover,
 * pressed and disabled icons replace Swing's defaults only when non-null, and all border and
 * background painting is switched off.
 */
package com.elnovio.configcenter.util.buttons;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class CustomImagesButton extends JButton
{
  private ImageIcon _normal;

  public CustomImagesButton(ImageIcon normal, ImageIcon hover, ImageIcon down, ImageIcon disabled)
  {
    setIcon(normal);
    _normal = normal;
    if (disabled != null)
    {
      setDisabledIcon(disabled);
    }
    if (down != null)
    {
      setPressedIcon(down);
    }
    if (hover != null)
    {
      setRolloverIcon(hover);
    }
    setBorderPainted(false);
    setBorder(null);
    setContentAreaFilled(false);
    setOpaque(false);
  }

  /**
   * Sizes the button to exactly the normal icon's dimensions, so the normal icon must be non-null.
   */
  public Dimension getPreferredSize()
  {
    return new Dimension(_normal.getIconWidth(), _normal.getIconHeight());
  }
}
