/*
 * Renders a row tree node as a vertical iterated container, decorated with the same header and
 * footer panels the row iterator uses. It supplies an icon, a localized name, a new RowTreeNode
 * and the row and cell layout category. The container is built by the inherited
 * createBasicContainerPanel, and its view is decorated only when present. Adding and removing
 * child UI goes through the base class, except for nodes whose parent is a ColumnFooterNode.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.RowIteratorFooterPanel;
import com.elnovio.configcenter.pcf.manager.widgets.RowIteratorHeaderPanel;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ColumnFooterNode;
import com.elnovio.pl.web.schema.current.RowTreeNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RowTreeConfigManager extends StudioPCFConfigManager{

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Requesting IteratedPCFWidgetContainerPanel is what gives the view the setHeaderPanel and
    // setFooterPanel calls used below.
    IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class,  Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // A missing view skips the header, footer and inset steps, and the undecorated panel is
    // returned.
    if( panel.getView() != null){
      panel.getView().setHeaderPanel(new RowIteratorHeaderPanel(configToRender, panel));
      panel.getView().setFooterPanel(new RowIteratorFooterPanel(configToRender, panel));
      // The cast assumes BaseSpacedLayout and throws ClassCastException for any other layout.
      BaseSpacedLayout layout = (BaseSpacedLayout)panel.getView().getLayout();
      layout.ignoreBorderInsets(4,8);
    }
    return panel;
    
  }

  public ImageIcon getIcon() {
    return StudioIcons.ROW_TREE;
  }

  public String getWidgetName() {
    return PCFBundle.message("RowTreeConfigManager.Row_Tree");
  }

  public PLXMLNode createNewConfig() {
    return new RowTreeNode();
  }


  @Override
  public void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    // A node under a ColumnFooterNode is not added to this container through the base class. A
    // parentless node falls into the first branch and is added normally.
    if (newComponent.getNode().getParent() == null || !(newComponent.getNode().getParent() instanceof ColumnFooterNode )) {
      super.addNodeUI(builder, newComponent, widgetDropTarget, pcfWidgetContainerPanel);
    }
  }

  @Override
  public void removeNodeUI(XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    // Same footer test as addNodeUI, so a footer child skipped on add is also skipped on remove.
    if (panelToRemove.getNode().getParent() == null || !(panelToRemove.getNode().getParent() instanceof ColumnFooterNode )) {
      super.removeNodeUI(panelToRemove, widgetTargetAfter, pcfWidgetContainerPanel);
    }
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.ROW_AND_CELL_LAYOUT;
  }
}
