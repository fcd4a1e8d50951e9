/*
 * Paints a live image of another component inside this panel. On each paint the wrapped component
 * is resized to this panel, laid out down its whole tree and drawn through
 * SwingUtilities.paintComponent, while refresh copies its current preferred size.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.manager.IRefreshable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JComponentDoppleganger extends JPanel implements IRefreshable {
  private JComponent _component;

  public JComponentDoppleganger(JComponent component) {
    _component = component;
    setPreferredSize(_component.getPreferredSize());
  }

  public void paintComponent(Graphics g) {
    _component.setSize(getWidth(), getHeight());
    recursivelyLayout(_component);
    SwingUtilities.paintComponent(g, _component, this, 0, 0, getWidth(), getHeight());
  }

  private void recursivelyLayout(Component component) {
    // Each container lays out its own children before they are visited, so nested layouts use the
    // sizes set just above them.
    component.doLayout();
    if (component instanceof Container) {
      Component[] components = ((Container) component).getComponents();
      for (Component child : components) {
        recursivelyLayout(child);
      }
    }
  }

  public void refresh() {
    setPreferredSize(_component.getPreferredSize());
    repaint();
  }
}
