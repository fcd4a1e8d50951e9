/*
 * Builds the header row of a row iterator, with one header cell per column position, taken from
 * the first RowNode under the iterator node that has a cell there. A cell with a label attribute
 * gets a gray cell showing the evaluated label, and a cell without one gets a light-gray
 * placeholder. The base class runs createCells on construction and on every change event.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.pl.web.schema.current.AbstractCellNode;
import com.elnovio.pl.web.schema.current.CellIteratorNode;
import com.elnovio.pl.web.schema.current.CellNode;
import com.elnovio.pl.web.schema.current.CellTypeNode;
import com.elnovio.pl.web.schema.current.RowNode;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.iteration.InstanceOfPredicate;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RowIteratorHeaderPanel extends RowIteratorHeaderFooterPanel {
  public RowIteratorHeaderPanel(PLXMLNode config, IteratedPCFWidgetContainerPanel containerPanel) {
    super(config, containerPanel);
  }

  protected void createCells() {
    _cells.clear();
    // For each row
    List<StudioPCFConfigManager> managers = StudioPCFRenderingKit.instance().getConfigManagersForClass(CellTypeNode.class);
    List<PLXMLNode> rows = _node.findAll(new InstanceOfPredicate(RowNode.class));
    for (PLXMLNode row : rows) {
      // For each cell
      List<? extends PLXMLNode> rowKids = row.getChildren();
      for (int i = 0; i < rowKids.size(); i++) {
        PLXMLNode child = rowKids.get(i);
        // Slots follow each child's position among all the row's children, so children that are
        // skipped leave null slots.
        if (!(child instanceof CellIteratorNode) && (Object) child instanceof AbstractCellNode) {
          while (_cells.size() <= i) {
            _cells.add(null);
          }
          // The first row with a cell at this index decides the header, and later rows cannot
          // replace it.
          if (_cells.get(i) == null) {
            String labelExpr = child.getAttributeValue(CellNode.LABEL);
            if (labelExpr != null) {
              // Headers give the drop target no proxy node or field, unlike footers, which pass a
              // new ColumnFooterNode.
              JPanel headerCell = createHeaderFooterCell(managers, null, null, child);
              headerCell.add(new JLabel(StudioPCFConfigManager.evalExpr(labelExpr, labelExpr)));
              _cells.set(i, headerCell);
            } else {
              _cells.set(i, createAbsentHeaderFooterCell(managers, null, null, child));
            }
          }
        }
      }
    }
    _row.removeAll();
    for (JPanel cell : _cells) {
      if (cell != null) {
        if (cell instanceof XMLNodePanelView) {
          ((XMLNodePanelView) cell).getController().reparentView(_row, null);
        } else {
          _row.add(cell);
        }
      } else {
        _row.add(new JPanel());
      }
    }
  }
}
