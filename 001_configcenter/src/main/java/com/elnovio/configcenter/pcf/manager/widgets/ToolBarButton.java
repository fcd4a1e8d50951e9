package com.elnovio.configcenter.pcf.manager.widgets;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Small flat button for the PCF canvas: no focus, no border, only the icon.
 */
public class ToolBarButton extends JButton {

  public ToolBarButton(Icon icon) {
    super(icon);
    setFocusable(false);
    setBorderPainted(false);
    setContentAreaFilled(false);
    setMargin(new Insets(0, 0, 0, 0));
  }
}
