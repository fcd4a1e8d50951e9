/*
 * Shared base for the header and footer rows of a row iterator. The constructor lays out one
 * horizontal row panel and lets the subclass fill _cells through createCells. It then subscribes
 * to change events from the container panel and from each descendant it has at that moment, and
 * any such event rebuilds every cell. The helpers build gray per-column cells, each topped by a
 * thin drop target that accepts cell-type widgets.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.intellij.ui.Gray;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public abstract class RowIteratorHeaderFooterPanel extends JPanel implements SquishMeCompletely, XMLNodePanelChangeListener {
  protected JPanel _row;
  /**
   * Holds one entry per column slot, and an entry may be null where no row has a cell at that
   * index.
   */
  protected List<JPanel> _cells;
  protected PLXMLNode _node;
  protected IteratedPCFWidgetContainerPanel _containerPanel;

  public RowIteratorHeaderFooterPanel(PLXMLNode config, IteratedPCFWidgetContainerPanel containerPanel) {
    _node = config;
    _containerPanel = containerPanel;
    setOpaque(false);
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    _row = new JPanel();
    _row.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
    _row.setOpaque(false);
    add(_row, 0);
    BaseSpacedLayout layout = BaseSpacedLayout.createLayout(Direction.LISTVIEW_ROW, _row, containerPanel);
    layout.setHorizontalPadding(2);
    _row.setLayout(layout);
    // The list must exist before createCells runs, because the subclass implementation clears and
    // refills it.
    _cells = new ArrayList<JPanel>();
    createCells();
    containerPanel.addChangeListener(this);
    List<XMLNodePanel> descendentPanels = containerPanel.getDescendants();
    for (XMLNodePanel child : descendentPanels) {
      child.addChangeListener(this);
    }
  }

  protected abstract void createCells();

  protected JPanel createAbsentHeaderFooterCell(List<StudioPCFConfigManager> headerFooterManagers, PLXMLNode headerFooterNode, XMLFieldDeclaration headerFooterField, PLXMLNode cellNode) {
    JPanel cellPanel = createHeaderFooterCell(headerFooterManagers, headerFooterNode, headerFooterField, cellNode);
    // This is the same cell as createHeaderFooterCell, but a light-gray line replaces the black
    // one to mark a column with no header or footer.
    cellPanel.setBorder(new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new LineBorder(Color.LIGHT_GRAY)));
    return cellPanel;
  }

  protected JPanel createHeaderFooterCell(List<StudioPCFConfigManager> headerFooterManagers, PLXMLNode headerFooterNode, XMLFieldDeclaration headerFooterField, PLXMLNode cellNode) {
    // The proxy wraps the panel found for the column's cell node.
    JPanel cell = new NodePanelProxy(_containerPanel.findPanelForNode(cellNode, new HashMap<>(), false, false));
    cell.setOpaque(true);
    cell.setBorder(new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new LineBorder(Color.BLACK)));
    cell.setBackground(Gray._220);
    // Caps the cell at 50 pixels wide and leaves its height unbounded.
    cell.setMaximumSize(new Dimension(50, Integer.MAX_VALUE));
    cell.setLayout(new BoxLayout(cell, BoxLayout.PAGE_AXIS));
    // The drop target accepts only the given managers and records which node, field and parent
    // cell it stands for. The header row passes null for the node and the field.
    Set<StudioPCFConfigManager> acceptedDrops = new HashSet<StudioPCFConfigManager>(headerFooterManagers);
    WidgetDropTarget widgetDropTarget = new WidgetDropTarget(_containerPanel, acceptedDrops, null, null);
    _containerPanel.addDropTarget(widgetDropTarget, false);
    widgetDropTarget.setProxyNode(headerFooterNode);
    widgetDropTarget.setProxyField(headerFooterField);
    widgetDropTarget.setProxyNodeParent(cellNode);
    // Limits the drop target to a 2-pixel strip, which sits above any label the caller adds
    // afterwards in this vertical box.
    widgetDropTarget.getView().setMaximumSize(new Dimension(Integer.MAX_VALUE, 2));
    cell.add(widgetDropTarget.getView());
    return cell;
  }

  @Override
  public void nodeChanged(XMLNodePanel node) {
    createCells();
  }

  public List<XMLNodePanel> getNodePanelsInCells() {
    ArrayList<XMLNodePanel> panels = new ArrayList<XMLNodePanel>();
    // Null slots and plain panels fail the instanceof check, so only XMLNodePanelView cells
    // contribute their controllers.
    for (JPanel cell : _cells) {
      if (cell instanceof XMLNodePanelView) {
        panels.add(((XMLNodePanelView) cell).getController());
      }
    }
    return panels;
  }

}
