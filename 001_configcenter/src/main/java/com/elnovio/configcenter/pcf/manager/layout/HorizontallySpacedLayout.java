/*
 * Lays out a panel's visible children left to right at one shared row height. getSize measures
 * children, takes each node view's border outset out of its height, records the tallest height and
 * largest top outset, and then sizes drop targets to that height. layoutContainer reuses those
 * recorded values, so it relies on getSize having run first through preferredLayoutSize.
 */
package com.elnovio.configcenter.pcf.manager.layout;

import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.widgets.DontStretchMe;
import com.elnovio.configcenter.pcf.manager.widgets.IteratedPCFWidgetContainerView;
import com.elnovio.configcenter.pcf.manager.widgets.RowIteratorFooterPanel;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.Border;

class HorizontallySpacedLayout extends BaseSpacedLayout
{
  /**
   * Tallest child height without outsets, never below MINIMUM_SIZE; written by getSize and read by
   * layoutContainer.
   */
  private int _maxWidgetHeight;
  /**
   * Largest top outset among children, used to line up children whose top outsets differ.
   */
  private int _maxTopOutset;

  HorizontallySpacedLayout(JPanel jpanel)
  {
    super(jpanel);
  }

  @SuppressWarnings("MagicConstant")
  protected Dimension getSize()
  {
    Insets insets = _panel.getBorder().getBorderInsets(_panel);
    processBorderInsets(insets);
    Dimension minSize = getMinimumBorderSize();
    int width = insets.right + insets.left;
    int height;
    Component components[] = _panel.getComponents();
    for (Component comp : components)
    {
      // Drop targets first get zero height so a height left from an earlier pass cannot raise the
      // row maximum.
      if (comp instanceof WidgetDropTargetView)
      {
        comp.setPreferredSize(new Dimension(DROP_TARGET_SIZE, 0));
        StudioPCFConfigManager.bindSize(comp);
      }
    }
    _maxWidgetHeight = MINIMUM_SIZE;
    _maxTopOutset = 0;
    int maxVerticalOutset = 0;
    for (Component component : components)
    {
      if (!component.isVisible())
        continue;
      Dimension dim = getBoundSize(component);
      if (component instanceof XMLNodePanelView)
      {
        Insets outset = ((XMLNodePanelView) component).getBorderOutset();
        // Outsets are removed per child here and added back once, as the largest combined top and
        // bottom outset.
        dim.height -= outset.top + outset.bottom;
        _maxTopOutset = Math.max(_maxTopOutset, outset.top);
        maxVerticalOutset = Math.max(maxVerticalOutset, outset.top + outset.bottom);
      }
      // Example: visible children 50 and 30 wide with padding 1 and side insets 2 and 2 give width
      // 4 + 51 + 31 = 86.
      width += dim.width + getHorizontalPadding();
      _maxWidgetHeight = Math.max(_maxWidgetHeight, dim.height);
    }
    height = insets.top + insets.bottom + _maxWidgetHeight + maxVerticalOutset;
    // The panel's minimum border size is a floor on both dimensions.
    height = Math.max(minSize.height, height);
    width = Math.max(minSize.width, width);
    // size is set, so we can now go back and set the drop target heights
    for (Component comp : components)
    {
      if (comp instanceof WidgetDropTargetView)
      {
        comp.setPreferredSize(new Dimension(DROP_TARGET_SIZE, _maxWidgetHeight));
        StudioPCFConfigManager.bindSize(comp);
      }
    }
    return new Dimension(width, height);
  }

  @Override
  public Direction getDirection()
  {
    return Direction.HORIZONTAL;
  }

  @SuppressWarnings("MagicConstant")
  public void layoutContainer(Container parent)
  {
    Border border = _panel.getBorder();
    Insets insets = border.getBorderInsets(_panel);
    processBorderInsets(insets);
    Component components[] = _panel.getComponents();
    int x = insets.left;
    for (Component component : components)
    {
      if (!component.isVisible())
        continue;

      if (component instanceof RowIteratorFooterPanel)
      {
        // Footer panels are pushed right by the container's footer offset; the cast expects such
        // panels to sit only in an IteratedPCFWidgetContainerView.
        IteratedPCFWidgetContainerView containerPanel = (IteratedPCFWidgetContainerView) _panel;
        x += containerPanel.getFooterOffset();
      }
      Insets outset = new Insets(0,0,0,0);
      if (component instanceof XMLNodePanelView)
      {
        outset = ((XMLNodePanelView) component).getBorderOutset();
      }
      int y = insets.top;
      // Shifting down by the largest top outset minus this child's own lines up bordered content;
      // with a maximum of 4 and its own 1, it sits 3 pixels below the top inset.
      component.setLocation(x, y + _maxTopOutset - outset.top);
      Dimension dim = getBoundSize(component);
      // Children that are not DontStretchMe are stretched to the row height plus their own
      // outsets.
      if (!(component instanceof DontStretchMe))
        dim.height = _maxWidgetHeight + outset.top + outset.bottom;
      component.setSize(dim);
      // Advances by the width actually set on the child, plus padding.
      x += component.getWidth() + getHorizontalPadding();
    }
  }
}
