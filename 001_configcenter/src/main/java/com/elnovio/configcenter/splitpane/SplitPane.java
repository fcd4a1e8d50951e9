package com.elnovio.configcenter.splitpane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Two components side by side (SwingConstants.HORIZONTAL) or one above the other
 * (SwingConstants.VERTICAL), with a movable divider placed at a percentage of the size.
 */
public class SplitPane extends JPanel {
  private final JSplitPane _splitPane;
  private int _positionPercent = 50;
  private boolean _positioned;

  public SplitPane(int orientation, Component first, Component second) {
    super(new BorderLayout());
    _splitPane = new JSplitPane(orientation == SwingConstants.HORIZONTAL ? JSplitPane.HORIZONTAL_SPLIT
                                                                          : JSplitPane.VERTICAL_SPLIT,
                                true, first, second);
    _splitPane.setBorder(null);
    add(_splitPane, BorderLayout.CENTER);
    // The divider can be placed by percentage only once the pane has a size.
    _splitPane.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        if (!_positioned && _splitPane.getWidth() > 0 && _splitPane.getHeight() > 0) {
          _positioned = true;
          _splitPane.setDividerLocation(_positionPercent / 100.0);
        }
      }
    });
  }

  /**
   * Places the divider at the given percentage of the width (or height) and keeps that share when
   * the pane is resized.
   */
  public void setPosition(int percent) {
    _positionPercent = Math.max(0, Math.min(100, percent));
    _splitPane.setResizeWeight(_positionPercent / 100.0);
    if (_splitPane.getWidth() > 0 && _splitPane.getHeight() > 0) {
      _positioned = true;
      _splitPane.setDividerLocation(_positionPercent / 100.0);
    }
  }

  /**
   * Shows or hides the raised grip border of the divider.
   */
  public void setGripBumps(boolean show) {
    if (_splitPane.getUI() instanceof BasicSplitPaneUI) {
      BasicSplitPaneDivider divider = ((BasicSplitPaneUI) _splitPane.getUI()).getDivider();
      divider.setBorder(show ? UIManager.getBorder("SplitPaneDivider.border") : null);
    }
  }
}
