package com.elnovio.configcenter.pcf.manager.widgets;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Flat toggle button with text and icon, as used in the PCF widget palette. Its border shows
 * while the mouse is over it or while it is selected.
 */
public class ToggleToolBarButton extends JToggleButton {

  public ToggleToolBarButton(String text, Icon icon) {
    super(text, icon);
    setFocusable(false);
    setMargin(new Insets(1, 2, 1, 2));
    setContentAreaFilled(false);
    setBorderPainted(false);
    setRolloverEnabled(true);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseEntered(MouseEvent e) {
        setBorderPainted(true);
      }

      @Override
      public void mouseExited(MouseEvent e) {
        setBorderPainted(isSelected());
      }
    });
    addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        setContentAreaFilled(isSelected());
        setBorderPainted(isSelected());
      }
    });
  }
}
