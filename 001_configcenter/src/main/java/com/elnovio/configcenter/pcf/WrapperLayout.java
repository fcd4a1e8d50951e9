/*
 * Lays out a container that holds at most one child. The child keeps its preferred size and sits
 * inside the container's border, and the container's preferred and minimum sizes are that child's
 * preferred size plus the border insets. The parent must be a JComponent, and a second child makes
 * sizing and layout throw IllegalStateException.
 */
package com.elnovio.configcenter.pcf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.border.Border;

public class WrapperLayout implements LayoutManager {

  private static final Dimension ZERO_SIZE = new Dimension(0, 0);

  /**
   * Nothing is recorded here, since sizing and layout read the children from the parent each time.
   */
  @Override
  public void addLayoutComponent(String name, Component comp) {
  }

  @Override
  public void removeLayoutComponent(Component comp) {
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return getSize(parent);
  }

  private Dimension getSize(Container parent) {
    JComponent comp = (JComponent) parent;
    Component[] components = comp.getComponents();
    if (components.length == 0) {
      return ZERO_SIZE;
    }
    if (components.length == 1) {
      // A 100x20 child inside a border with 2-pixel insets on every side gives 104x24.
      Dimension preferredSize = components[0].getPreferredSize();
      Border border = comp.getBorder();
      if (border != null) {
        Insets borderInsets = border.getBorderInsets(comp);
        preferredSize.setSize(preferredSize.width + borderInsets.left + borderInsets.right,
                              preferredSize.height + borderInsets.top + borderInsets.bottom);
      }
      return preferredSize;
    }
    throw new IllegalStateException("Unable to wrap more than one component");
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return getSize(parent);
  }

  @Override
  public void layoutContainer(Container parent) {
    JComponent comp = (JComponent) parent;
    Component[] components = comp.getComponents();
    if (components.length == 0) {
      return;
    }
    if (components.length == 1) {
      Border border = comp.getBorder();
      int x = 0, y = 0;
      if (border != null){
          Insets borderInsets = border.getBorderInsets(comp);
          x = borderInsets.left;
          y = borderInsets.top;
      }
      Component child = components[0];
      child.setLocation(x, y);
      // The child is not stretched to fill the parent.
      child.setSize(child.getPreferredSize());
      return;
    }
    throw new IllegalStateException("Unable to wrap more than one component");
  }
}
