/*
 * Vertical layout for a list view that first computes shared column widths. It finds every row
 * node view beneath the panel and, for each cell view in a row, records the widest width seen at
 * that cell's column index before deferring to vertical sizing. Row layouts read these widths back
 * through getCellSize, so cells in different rows line up in columns.
 */
package com.elnovio.configcenter.pcf.manager.layout;

import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.pl.web.schema.current.CellNode;
import com.elnovio.pl.web.schema.current.CellTypeNode;
import com.elnovio.pl.web.schema.current.RowNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

class ListViewLayout extends VerticallySpacedLayout
{

  /**
   * Widest cell per column index, rebuilt on each getSize; indexes no cell reaches stay 0.
   */
  private List<Integer> _cellSizes = new ArrayList<Integer>();

  ListViewLayout(JPanel jpanel)
  {
    super(jpanel);
  }

  @Override
  protected Dimension getSize()
  {
    _cellSizes.clear();
    ArrayList<XMLNodePanelView> rows = new ArrayList<XMLNodePanelView>();
    findChildPanels(_panel, rows, RowNode.class);
    for (XMLNodePanelView row : rows)
    {
      List<XMLNodePanelView> cells = new ArrayList<XMLNodePanelView>();
      findChildPanels(row, cells, CellTypeNode.class);
      for (XMLNodePanelView cell : cells)
      {
        // The larger of the preferred and minimum widths is used, and a cell spanning several
        // columns counts its whole width toward its first index only.
        int cellSize = Math.max(cell.getPreferredSize().width, cell.getMinimumSize().width);
        int i = getCellIndex(row, cell);
        // The list is padded with zeros until index i exists; a cell at index 3 on an empty list
        // adds four entries.
        while (_cellSizes.size() <= i)
        {
          _cellSizes.add(0);
        }
        _cellSizes.set(i, Math.max(_cellSizes.get(i), cellSize));
      }
    }

    return super.getSize();
  }

  int getCellSize(int i)
  {
    // Out-of-range indexes, including -1 for a cell that was not found, give width 0.
    if (i < 0 || i >= _cellSizes.size())
      return 0;
    return _cellSizes.get(i);
  }

  public static int getCellIndex(Container row, Component cell)
  {
    if (row instanceof PCFWidgetContainerPanelView)
    {
      List<XMLNodePanelView> cells = new ArrayList<XMLNodePanelView>();
      findChildPanels(row, cells, CellTypeNode.class);
      // Indexes count the column spans of earlier cells, so after a cell with colspan 2 the next
      // cell's index is 2; -1 means the cell is not among the row's cells.
      int i = 0;
      for (XMLNodePanelView cellPanel : cells)
      {
        if (cellPanel == cell)
          return i;
        else
          i += getColumnSpan(cellPanel);
      }
      return -1;
      
    }
    else
    {
      // Other rows use the plain child position, which counts every child, non-cell ones included.
      return ArrayUtils.indexOf(row.getComponents(), cell);
    }
  }

  static int getColumnSpan(XMLNodePanelView cell)
  {
    String colspanStr = cell.getController().getNode().getAttributeValue(CellNode.COLSPAN);
    int colSpan = 1;
    // A blank or non-numeric colspan falls back to 1, while zero or negative numbers are returned
    // as parsed.
    if (StringUtils.isNotBlank(colspanStr))
      try
      {
        colSpan = Integer.parseInt(colspanStr);
      }
      catch (NumberFormatException ignore){}
    return colSpan;
  }
}
