/*
 * Horizontal layout for one list view row whose cell widths come from the enclosing
 * ListViewLayout's column widths rather than from the cells themselves. Each constructor finds
 * that layout once by climbing parent widget containers and throws IllegalArgumentException when
 * none is found. getBoundSize then widens each cell to its columns so every row of the list view
 * lines up.
 */
package com.elnovio.configcenter.pcf.manager.layout;

import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.pl.web.schema.current.CellTypeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;

class ListViewRowLayout extends HorizontallySpacedLayout
{
  private ListViewLayout _lvLayout;

  ListViewRowLayout(JPanel jpanel)
  {
    super(jpanel);
    PCFWidgetContainerPanel container = null;
    // A panel that is not a node view is climbed in the Swing hierarchy to its nearest node view,
    // whose widget container starts the search.
    if (jpanel instanceof XMLNodePanelView)
    {
      container = ((XMLNodePanelView) jpanel).getController().getParentPCFWidgetContainerPanel();
    }
    else
    {
      Container maybeContainer = jpanel;
      while (maybeContainer != null && !(maybeContainer instanceof XMLNodePanelView))
        maybeContainer = maybeContainer.getParent();
      if (maybeContainer == null)
      {
        throw new IllegalArgumentException("ListViewRowLayout can only be used on an XMLNodePanel or a descendant of an XMLNodePanel");
      }
      container = ((XMLNodePanelView) maybeContainer).getController().getParentPCFWidgetContainerPanel();
    }
    findLVLayout(container);
  }

  public ListViewRowLayout(JPanel jpanel, PCFWidgetContainerPanel parentPCFWidgetContainerPanel)
  {
    super(jpanel);
    findLVLayout(parentPCFWidgetContainerPanel);
  }

  private void findLVLayout(PCFWidgetContainerPanel container)
  {
    // The given container is checked first, then each parent container, stopping at the first that
    // uses a ListViewLayout.
    while (container != null && !(container.getView().getLayout() instanceof ListViewLayout))
      container = container.getParentPCFWidgetContainerPanel();
    if (container == null)
      throw new IllegalArgumentException("ListViewRowLayout could not find parent ListViewLayout");
    _lvLayout = (ListViewLayout) container.getView().getLayout();
  }

  @Override
  protected Dimension getBoundSize(Component comp)
  {
    Dimension boundSize = super.getBoundSize(comp);
    int idx = ListViewLayout.getCellIndex(_panel, comp);
    if (comp instanceof XMLNodePanelView && ((XMLNodePanelView) comp).getController().getNode() instanceof CellTypeNode)
    {
      int colSpan = ListViewLayout.getColumnSpan((XMLNodePanelView) comp);
      // Width is the sum of the spanned columns with 4 pixels between them; colspan 2 over columns
      // 60 and 40 gives 60 + 4 + 40 + 4 - 4 = 104.
      boundSize.width = 0;
      for (int i = 0; i < colSpan; i++)
      {
        boundSize.width += _lvLayout.getCellSize(idx + i) + 4;
      }
      boundSize.width -= 4;
    }
    else if (!(comp instanceof XMLNodePanelView) && !(comp instanceof WidgetDropTargetView))
    {
      // Non-node components other than drop targets take the width of their position's column,
      // while drop targets and non-cell node views keep their bound size.
      boundSize.width = _lvLayout.getCellSize(idx);
    }
    return boundSize;
  }
}
