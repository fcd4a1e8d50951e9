/*
 * Builds the footer row of a row iterator, with one footer cell per column position. The cell for
 * a position comes from the first RowNode under the iterator node that has a cell there. Each cell
 * is, in order of preference, the rendered text cell of an explicit ColumnFooterNode, a gray cell
 * showing the evaluated footer label, or a light-gray placeholder.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.pl.web.schema.current.AbstractCellNode;
import com.elnovio.pl.web.schema.current.CellIteratorNode;
import com.elnovio.pl.web.schema.current.CellNode;
import com.elnovio.pl.web.schema.current.CellTypeNode;
import com.elnovio.pl.web.schema.current.ColumnFooterNode;
import com.elnovio.pl.web.schema.current.RowNode;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.iteration.InstanceOfPredicate;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RowIteratorFooterPanel extends RowIteratorHeaderFooterPanel {
  public RowIteratorFooterPanel(PLXMLNode config, IteratedPCFWidgetContainerPanel containerPanel) {
    super(config, containerPanel);
  }

  protected void createCells() {
    // Each pass rebuilds the row from scratch, so panels from the previous pass must not carry
    // over into the new one.
    _cells.clear();
    // For each row
    List<StudioPCFConfigManager> managers = StudioPCFRenderingKit.instance().getConfigManagersForClass(CellTypeNode.class);
    List<PLXMLNode> rows = _node.findAll(new InstanceOfPredicate(RowNode.class));
    for (PLXMLNode row : rows) {
      // For each cell
      List<? extends PLXMLNode> rowKids = row.getChildren();
      for (int i = 0; i < rowKids.size(); i++) {
        PLXMLNode child = rowKids.get(i);
        // Index i counts every child of the row, so slots follow child positions: children [cell,
        // CellIteratorNode, cell] fill slots 0 and 2 and leave slot 1 null.
        if (!(child instanceof CellIteratorNode) && (Object) child instanceof AbstractCellNode) {
          while (_cells.size() <= i) {
            _cells.add(null);
          }
          // Only the first row with a cell at this index decides its footer; later rows with a
          // cell at the same index are ignored.
          if (_cells.get(i) == null) {
            // See if there's an explicit footer
            ColumnFooterNode explicitFooter = (ColumnFooterNode) child.getChildElement(CellTypeNode.COLUMN_FOOTER);
            if (explicitFooter != null) {
              PLXMLNode explicitFooterCell = (PLXMLNode) explicitFooter.getChildElement(ColumnFooterNode.TEXT_CELL);
              XMLNodePanel cellPanel = StudioPCFConfigManager.renderConfig(explicitFooterCell, _containerPanel, null, null, _containerPanel.getPCFBuilder());
              // Records the column's cell node as the proxy parent of the rendered footer panel.
              cellPanel.setProxyNodeParent(child);
              _cells.set(i, (JPanel) cellPanel.getView());
            } else {
              // See if there's an overridden footer label
              String labelExpr = child.getAttributeValue(CellNode.FOOTER_LABEL);
              if (labelExpr != null) {
                JPanel headerCell = createHeaderFooterCell(managers, new ColumnFooterNode(), CellTypeNode.COLUMN_FOOTER, child);
                headerCell.add(new JLabel(StudioPCFConfigManager.evalExpr(labelExpr, labelExpr)));
                _cells.set(i, headerCell);
              } else {
                // No footer
                _cells.set(i, createAbsentHeaderFooterCell(managers, new ColumnFooterNode(), CellTypeNode.COLUMN_FOOTER, child));
              }
            }
          }
        }
      }
    }
    _row.removeAll();
    for (JPanel cell : _cells) {
      if (cell != null) {
        // Views produced by renderConfig are moved in through their controller's reparentView,
        // while plain panels are added directly.
        if (cell instanceof XMLNodePanelView) {
          ((XMLNodePanelView) cell).getController().reparentView(_row, null);
        } else {
          _row.add(cell);
        }
      } else {
        // An empty panel holds the place of a null slot, so later cells keep their column
        // positions.
        _row.add(new JPanel());
      }
    }
  }
}
