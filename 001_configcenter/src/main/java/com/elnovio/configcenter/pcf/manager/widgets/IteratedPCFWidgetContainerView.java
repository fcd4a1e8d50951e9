/*
 * Lays out a container view that reserves 30 extra pixels along its layout direction. After
 * painting its children, it draws three small gray dots in that reserved strip past the end of the
 * content. The preferred size is cached until clearCachedSize runs. A header panel is kept at
 * index 0, and the add override keeps a footer panel as the last component, so anything added
 * later lands just before it.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.geom.AffineTransform;

public class IteratedPCFWidgetContainerView extends PCFWidgetContainerPanelView {
  private Dimension _size;

  private RowIteratorHeaderPanel _headerPanel;
  private RowIteratorFooterPanel _footerPanel;

  public IteratedPCFWidgetContainerView(XMLNodePanel controller) {
    super(controller);
  }

  public Dimension getPreferredSize() {
    // The same Dimension instance is returned on every call until clearCachedSize resets it; the
    // 30 pixels added here are the strip paintEllipsis draws into.
    if (_size == null) {
      BaseSpacedLayout layout = (BaseSpacedLayout) getLayout();
      _size = super.getPreferredSize();
      if (layout.getDirection() == Direction.HORIZONTAL) {
        _size.width += 30;
      } else {
        _size.height += 30;
      }
    }
    return _size;
  }

  protected void clearCachedSize() {
    _size = null;
    super.clearCachedSize();
  }

  private int getActualHeight() {
    BaseSpacedLayout layout = (BaseSpacedLayout) getLayout();
    Dimension size = super.getPreferredSize();
    // 2 * n / 2 evaluates to n, so one pixel per component is subtracted: with 5 components, 10 /
    // 2 = 5.
    int actualHeight = size.height - 2 * getComponents().length / 2;
    if (_footerPanel != null) {
      if (layout.getDirection() == Direction.VERTICAL) {
        actualHeight -= _footerPanel.getPreferredSize().height;
      }
    }
    return actualHeight;
  }

  private int getActualWidth() {
    Insets insets = getActualBorderInsets();
    Dimension size = super.getPreferredSize();
    return size.width + insets.left + insets.right;
  }

  public int getFooterOffset() {
    return 30;
  }

  private Insets getActualBorderInsets() {
    BaseSpacedLayout layout = (BaseSpacedLayout) getLayout();
    Insets insets = getBorder().getBorderInsets(this);
    layout.processBorderInsets(insets);
    return insets;
  }

  protected void paintChildren(Graphics graphics) {
    BaseSpacedLayout layout = (BaseSpacedLayout) getLayout();
    int actualWidth = getActualWidth();
    int actualHeight = getActualHeight();

    AffineTransform firstTransform;
    if (layout.getDirection() == Direction.HORIZONTAL) {
      // Moves the origin to 2 pixels short of the measured content width or height, where the
      // reserved strip begins.
      firstTransform = AffineTransform.getTranslateInstance(actualWidth - 2, 0);
    } else {
      firstTransform = AffineTransform.getTranslateInstance(0, actualHeight - 2);
    }
    Graphics2D g2 = (Graphics2D) graphics;
    AffineTransform oldTransform = g2.getTransform();
    // Children are painted untranslated; only the dots use the shifted origin, and the old
    // transform is restored afterward.
    super.paintChildren(g2);
    g2.transform(firstTransform);
    if (layout.getDirection() == Direction.HORIZONTAL) {
      paintEllipsis(g2, getFooterOffset(), actualHeight);
    } else {
      paintEllipsis(g2, actualWidth, getFooterOffset());
    }
    g2.setTransform(oldTransform);
  }

  private void paintEllipsis(Graphics2D g2, int width, int height) {
    Paint oldPaint = g2.getPaint();
    g2.setPaint(Color.GRAY);

    BaseSpacedLayout layout = (BaseSpacedLayout) getLayout();

    Insets insets = getActualBorderInsets();
    if (layout.getDirection() == Direction.HORIZONTAL) {
      // Centres the dots vertically inside the insets and places them at quarters of the strip:
      // for a width of 30, x = 6, 14 and 21.
      int middle = insets.top + (height - insets.top - insets.bottom) / 2 - 1;
      for (int i = 1; i < 4; i++) {
        g2.fillOval(i * width / 4 - 1, middle, 2, 2);
      }
    } else {
      int middle = insets.left + (width - insets.left - insets.right) / 2 - 1;
      for (int i = 1; i < 4; i++) {
        g2.fillOval(middle, i * height / 4 - 1, 2, 2);
      }
    }
    g2.setPaint(oldPaint);
  }

  public void setHeaderPanel(RowIteratorHeaderPanel headerPanel) {
    if (_headerPanel != null) {
      remove(_headerPanel);
    }
    _headerPanel = headerPanel;
    add(headerPanel, 0);
  }

  public void setFooterPanel(RowIteratorFooterPanel footerPanel) {
    if (_footerPanel != null) {
      remove(_footerPanel);
    }
    _footerPanel = footerPanel;
    // _footerPanel already points at the new footer, which is not yet a child, so the add override
    // appends it at the end.
    add(footerPanel);
  }

  public RowIteratorHeaderPanel getHeaderPanel() {
    return _headerPanel;
  }

  public RowIteratorFooterPanel getFooterPanel() {
    return _footerPanel;
  }

  public Component add(Component component) {
    int index = getComponents().length - 1;
    // Inserts before the footer when it is last: with [header, A, footer], index 2 becomes 1 and
    // the new component goes to position 2; an empty container gives index -1 and position 0.
    if (index >= 0 && getComponents()[index] == _footerPanel) {
      index--;
    }
    return super.add(component, index + 1);
  }
}
