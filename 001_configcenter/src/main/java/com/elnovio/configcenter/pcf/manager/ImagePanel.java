package com.elnovio.configcenter.pcf.manager;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel that shows one image at its top-left corner; it is exactly as big as the image, which
 * makes it a fixed-size stand-in for a widget part on the PCF canvas.
 */
public class ImagePanel extends JPanel
{
  private final ImageIcon _icon;

  public ImagePanel( ImageIcon icon )
  {
    _icon = icon;
    setOpaque( false );
    Dimension size = new Dimension( icon.getIconWidth(), icon.getIconHeight() );
    setPreferredSize( size );
    setMinimumSize( size );
    setMaximumSize( size );
  }

  protected void paintComponent( Graphics g )
  {
    super.paintComponent( g );
    _icon.paintIcon( this, g, 0, 0 );
  }
}
