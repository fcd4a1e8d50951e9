/*
 * Renders a row iterator node in the PCF editor as a vertical iterated container with a header
 * panel above its children and a footer panel below them. It also supplies the widget's icon,
 * localized name, a fresh node and its palette category. renderConfigForThisManager builds the
 * panel through the inherited createBasicContainerPanel and then decorates its view, but only when
 * a view exists. addNodeUI and removeNodeUI pass through to the inherited handling except when the
 * affected node's parent is a ColumnFooterNode. In that case the row iterator's container UI is
 * left untouched.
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
import com.elnovio.pl.web.schema.current.RowIteratorNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RowIteratorConfigManager extends StudioPCFConfigManager{

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The panel class requested is IteratedPCFWidgetContainerPanel, which is what lets getView()
    // accept the header and footer panels below.
    IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class,  Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // With no view, the bare panel is returned with no header, footer or inset change.
    if( panel.getView() != null){
      panel.getView().setHeaderPanel(new RowIteratorHeaderPanel(configToRender, panel));
      panel.getView().setFooterPanel(new RowIteratorFooterPanel(configToRender, panel));
      // The cast requires the view's layout to be a BaseSpacedLayout; any other layout throws
      // ClassCastException here.
      BaseSpacedLayout layout = (BaseSpacedLayout)panel.getView().getLayout();
      layout.ignoreBorderInsets(4,8);
    }
    return panel;  
  }

  public ImageIcon getIcon() {
    return StudioIcons.ROW_ITERATOR;
  }

  public String getWidgetName() {
    return PCFBundle.message("RowIteratorConfigManager.Row_Iterator");
  }

  public PLXMLNode createNewConfig() {
    return new RowIteratorNode();
  }


  @Override
  public void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    // Delegates unless the new node's parent is a ColumnFooterNode. A node with no parent is
    // handed to the base class as usual, while a footer child never enters this container's
    // layout.
    if (newComponent.getNode().getParent() == null || !(newComponent.getNode().getParent() instanceof ColumnFooterNode )) {
      super.addNodeUI(builder, newComponent, widgetDropTarget, pcfWidgetContainerPanel);
    }
  }

  @Override
  public void removeNodeUI(XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    // Mirrors addNodeUI. A panel whose node sits under a ColumnFooterNode is not removed through
    // the base class, so adds and removes stay symmetric for footer children.
    if (panelToRemove.getNode().getParent() == null || !(panelToRemove.getNode().getParent() instanceof ColumnFooterNode )) {
      super.removeNodeUI(panelToRemove, widgetTargetAfter, pcfWidgetContainerPanel);
    }
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.ROW_AND_CELL_LAYOUT;
  }

  
  
}
