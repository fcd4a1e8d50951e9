/*
 * A root pane that can sit inside a scroll pane, scrolling in settable unit steps and by four
 * fifths of the visible area per block. Horizontal scrolling can be turned off at construction.
 */
package com.elnovio.configcenter.pcf;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JRootPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class ScrollableRootPane extends JRootPane implements Scrollable {
  private int _unit = 1;
  private boolean _bScrollHorizontally = true;

  public ScrollableRootPane( boolean bScrollHorizontally )
  {
    _bScrollHorizontally = bScrollHorizontally;
  }

  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  public int getScrollableUnitIncrement(Rectangle visibleRect,
                                        int orientation,
                                        int direction) {
    return _unit;
  }

  public int getScrollableBlockIncrement(Rectangle visibleRect,
                                         int orientation,
                                         int direction) {
    switch( orientation ) {
      case SwingConstants.HORIZONTAL:
        // A 500-pixel-wide view scrolls 400 pixels per block.
        return visibleRect.width * 4 / 5;
      case SwingConstants.VERTICAL:
        return visibleRect.height * 4 / 5;
      default:
        return 100 * _unit;
    }
  }

  public void setUnit( int unit ) {
    _unit = unit;
  }

  /**
   * When horizontal scrolling is off, the pane is stretched to the viewport width. Height is never
   * tracked, so vertical scrolling follows the preferred height.
   */
  public boolean getScrollableTracksViewportWidth() {
    return !_bScrollHorizontally;
  }

  public boolean getScrollableTracksViewportHeight() {
    return false;
  }
}
