package com.elnovio.configcenter.util;

import com.intellij.ui.components.panels.NonOpaquePanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Scrollable panel that has a fixed unit of increment.  The unit of incrementing is set to a number of pixels.
 */
public class ScrollablePanel extends NonOpaquePanel implements Scrollable {

  /**
   * One pixel until setUnit or setUnitFromFont changes it.
   */
  private int _unit = 1;
  private boolean _bScrollHorizontally = true;

  public ScrollablePanel() {
    // No setter changes this, so the panel always tracks viewport width and only scrolls
    // vertically.
    _bScrollHorizontally = false;
  }

  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    return _unit;
  }

  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    switch (orientation) {
      case SwingConstants.HORIZONTAL:
        // A block scroll moves four fifths of the visible extent. For example, a 500-pixel
        // viewport scrolls 400.
        return (visibleRect.width * 4) / 5;
      case SwingConstants.VERTICAL:
        return (visibleRect.height * 4) / 5;
    }
    // This is reached only for an orientation other than HORIZONTAL or VERTICAL.
    return _unit * 100;
  }

  /**
   * Set the scroll bar amount in pixels.
   *
   * @param unit The number of pixels for the scroll to change for each interaction on the scroll bar.
   */
  public void setUnit(int unit) {
    _unit = unit;
  }

  /**
   * Set the unit increment based on the font size in pixels.  If font is null, the current panel's font is used.
   *
   * @param font The font to use for a font size.
   */
  public void setUnitFromFont(Font font) {
    font = (font == null) ? getFont() : font;
    int iScreenSize = Toolkit.getDefaultToolkit().getScreenResolution();
    // Converts points to pixels. For example, a 12-point font at 96 dpi gives round(12 * 96 / 72)
    // = 16.
    _unit = (int) Math.round(font.getSize() * iScreenSize / 72.0);
  }

  public boolean getScrollableTracksViewportWidth() {
    return !_bScrollHorizontally;
  }

  public boolean getScrollableTracksViewportHeight() {
    return false;
  }

}
