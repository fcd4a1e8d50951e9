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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A subclass of {@link BaseSpacedLayout} that vertically lays out all the children
 */
class VerticallySpacedLayout extends BaseSpacedLayout {

  /** The maximum width of any of the child widgets */
  private int _maxWidgetWidth;

  /** The maximum outset on the left side of any of the child widgets */
  private int _maxLeftOutset;

  /**
   * A constructor that represents the children of the given JPanel as vertical
   * @param panel A JPanel whose children are to be laid out vertically
   */
  VerticallySpacedLayout(JPanel panel) {
    super(panel);
  }

  /**
   * Calculates the preferred size of the panel from its visible children
   * @return The preferred size of the panel this layout manager is responsible for
   */
  @Override
  protected Dimension getSize() {
    // Both this and layoutContainer read the panel's border insets, so the panel must have a
    // border set.
    Insets insets = _panel.getBorder().getBorderInsets(_panel);
    int panelWidth, panelHeight;
    processBorderInsets(insets);
    Dimension minimiumBorderSize = getMinimumBorderSize();

    panelHeight = insets.top + insets.bottom;

    // Resize and rebind any target rectangle between nodes
    Component[] pathComponents = _panel.getComponents();
    for (Component comp : pathComponents) {
      if (comp instanceof WidgetDropTargetView) {
        // Drop targets are cut to zero width before measuring. Otherwise the full width they were
        // given at the end of the last pass would hold _maxWidgetWidth up, and the panel could
        // never shrink.
        comp.setPreferredSize(new Dimension(0, 2));
        StudioPCFConfigManager.bindSize(comp);
      }
    }

    // Starting minimum for the widest child
    _maxWidgetWidth = 20;
    // These fields are rebuilt on every pass, and layoutContainer reads them afterwards, so a size
    // pass must run before layout.
    _maxLeftOutset = 0;

    int totalOutset = 0;

    List<Component> flow = new ArrayList<Component>();
    for (Component component : pathComponents) {
      if (!component.isVisible()) {
        // Ignore invisible components
      }
      else {
        //noinspection ConstantConditions
        if (component instanceof XMLNodePanelView) {
          final Dimension size = getBoundSize(component);

          if (((XMLNodePanelView) component).isFlow()) {
            flow.add(component);
          }
          else {
            // A non-flow node ends the run of flow nodes, which together take one row. The row is
            // as tall as its tallest member, and its width is each member's width plus padding.
            // For example, widths 30 and 50 with padding 4 give 88.
            if (!flow.isEmpty()) {
              // The Flow is over, and must be added to the layout
              Dimension flowSize = new Dimension();
              for (Component flowComponent : flow) {
                Dimension bindSize = getBoundSize(flowComponent);
                flowSize.width += bindSize.width + getVerticalPadding();
                flowSize.height = Math.max(flowSize.height, bindSize.height);
              }
              panelHeight += flowSize.height + getVerticalPadding();
              _maxWidgetWidth = Math.max(_maxWidgetWidth, flowSize.width);
              flow.clear();
            }

            //noinspection ConstantConditions
            Insets outsetBounds = ((XMLNodePanelView) component).getBorderOutset();
            // Width is measured without the outsets. They are added back once through totalOutset
            // for the panel, and per component in layoutContainer.
            size.width -= (outsetBounds.left + outsetBounds.right);
            _maxLeftOutset = Math.max(_maxLeftOutset, outsetBounds.left);
            // totalOutset is the widest left-plus-right outset of any node, not a sum.
            totalOutset = Math.max(totalOutset, outsetBounds.left + outsetBounds.right);

            panelHeight += size.height + getVerticalPadding();
            _maxWidgetWidth = Math.max(_maxWidgetWidth, size.width);
          }
        }
        else if (flow.isEmpty()) {
          // Other components outside of a flow
          final Dimension size = getBoundSize(component);
          // This is reached only outside a flow. A non-node component that follows flow members is
          // placed in that flow's row and adds nothing here. A component outside a flow gets
          // padding above and below it.
          panelHeight += size.height + getVerticalPadding() * 2;
          _maxWidgetWidth = Math.max(_maxWidgetWidth, size.width);
        }
      }
    }

    // This is a flow still open at the end of the list. Its width gets two extra paddings plus 2,
    // unlike a flow closed mid-list. For example, widths 30 and 50 with padding 4 give 88 + 8 + 2
    // = 98.
    if (!flow.isEmpty()) {
      // The Flow is over, and must be added to the layout
      Dimension flowSize = new Dimension();
      for (Component flowComponent : flow) {
        Dimension bindSize = getBoundSize(flowComponent);
        flowSize.width += bindSize.width + getVerticalPadding();
        flowSize.height = Math.max(flowSize.height, bindSize.height);
      }
      panelHeight += flowSize.height + getVerticalPadding();
      _maxWidgetWidth = Math.max(_maxWidgetWidth, flowSize.width + getVerticalPadding() * 2 + 2);
    }

    int min_width = minimiumBorderSize.width;
    // The panel is never narrower or shorter than the border's minimum size.
    panelWidth = Math.max(min_width, _maxWidgetWidth + insets.left + insets.right + totalOutset);
    panelHeight = Math.max(minimiumBorderSize.height, panelHeight);

    // Resize and rebind any target rectangle between nodes
    for (Component comp : pathComponents) {
      if (comp instanceof WidgetDropTargetView) {
        // Drop targets now span the full widget column, 2 pixels high.
        comp.setPreferredSize(new Dimension(_maxWidgetWidth, 2));
        StudioPCFConfigManager.bindSize(comp);
      }
    }

    return new Dimension(panelWidth, panelHeight);
  }

  /**
   * @return {@link Direction#VERTICAL Direction.VERTICAL}
   */
  @Override
  public Direction getDirection() {
    return Direction.VERTICAL;
  }

  /**
   * Lays out the children so that they are spaced vertically apart with direction consistent with the padding
   * @param parent The Container to be laid out
   */
  @Override
  public void layoutContainer(Container parent) {
    // This relies on _maxWidgetWidth and _maxLeftOutset from the last getSize pass.
    Border border = _panel.getBorder();

    // Fetch border insets
    int left, top;
    Insets insets = border.getBorderInsets(_panel);
    processBorderInsets(insets);

    left = insets.left;
    top = insets.top;

    // Main Layout Loop
    final Component[] components = _panel.getComponents();
    int yPosition;
    int xPosition = 0;
    int flowHeight = 0;
    yPosition = top;
    for (Component component : components) {
      if (!component.isVisible())
        continue;
      // Components that are not nodes have no outset.
      Insets outsetBounds = new Insets(0, 0, 0, 0);
      if (component instanceof XMLNodePanelView)
        //noinspection ConstantConditions
        outsetBounds = ((XMLNodePanelView) component).getBorderOutset();

      // Add Component depending on whether it is a member of the previous flow

      //noinspection ConstantConditions
      if (component instanceof XMLNodePanelView && ((XMLNodePanelView) component).isFlow() ||
              !(component instanceof XMLNodePanelView) && xPosition > 0) {
        // A Member of the Flow
        component.setLocation(left + _maxLeftOutset - outsetBounds.left + xPosition, yPosition);
        // Flow members sit side by side starting at xPosition. Any non-node component joins the
        // row while a flow is in progress, that is, while xPosition > 0.
        Dimension componentSize = getBoundSize(component);
        // Inside a flow, a drop target becomes a vertical bar 2 pixels wide and as tall as the
        // row.
        if (component instanceof WidgetDropTargetView) {
          componentSize.height = flowHeight;
          componentSize.width = 2;
        }
        component.setSize(componentSize);
        xPosition += componentSize.width + getVerticalPadding();
        // Row height comes from the tallest member of the row.
        flowHeight = Math.max(flowHeight, componentSize.height);
      }
      else {
        // Not a member of the Flow, add after Flow
        yPosition += flowHeight;

        // If this is a Row Iterator Footer Panel, offset y by the footer offset
        if (component instanceof RowIteratorFooterPanel) {
          // A panel holding a RowIteratorFooterPanel must be an IteratedPCFWidgetContainerView, or
          // this cast fails.
          yPosition += ((IteratedPCFWidgetContainerView) _panel).getFooterOffset();
        }

        // Each node is shifted so that all bodies line up. If the maximum left outset is 6 and
        // this node's is 2, it starts 4 pixels past the inset.
        component.setLocation(left + _maxLeftOutset - outsetBounds.left, yPosition);
        Dimension componentSize = getBoundSize(component);
        // DontStretchMe components keep their bound width. All others are widened to the common
        // width plus their own outsets.
        if (!(component instanceof DontStretchMe))
          componentSize.width = _maxWidgetWidth + outsetBounds.left + outsetBounds.right;
        component.setSize(componentSize);
        yPosition += component.getHeight() + getVerticalPadding();
        flowHeight = 0;
        // A stacked component closes any flow, so the next flow member starts a new row.
        xPosition = 0;
      }
    }
  }
}
