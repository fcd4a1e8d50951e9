/*
 * Renders a card view panel node as a tab pane with one tab per child, and keeps that tab pane in
 * step when children are added or removed in the editor. Card children become plain node tabs and
 * card iterator children become iterator tabs; any other child type gets no tab. The add and
 * remove hooks cast the container to the tab pane built in render, so they rely on that panel
 * having been built by this manager.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.CardIteratorNode;
import com.elnovio.pl.web.schema.current.CardNode;
import com.elnovio.pl.web.schema.current.CardViewPanelNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.util.List;

import javax.swing.ImageIcon;

public class CardViewConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
      PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints,
      PCFBuilder builder) {
    CardViewPanelNode node = (CardViewPanelNode) configToRender;
    DropTargetTabPane tabPane = new DropTargetTabPane(builder, this, node, parentPanel, viewParent, viewConstraints);
    // Every child is fetched as a generic node and then sorted into a tab kind by its type below.
    List<PLXMLNode> list = node.getChildList(PLXMLNode.class);
    for (PLXMLNode xmlNode : list) {
      if (xmlNode instanceof CardNode) {
        tabPane.addTab(new XMLNodeTab(builder, xmlNode,
            StudioPCFRenderingKit.getConfigManager(xmlNode), tabPane, null, null, null), null);
      } else if (xmlNode instanceof CardIteratorNode) {
        tabPane.addTab(new XMLIteratorNodeTab(builder, xmlNode, StudioPCFRenderingKit.getConfigManager(xmlNode),
            tabPane, null, null), null);
      }
    }
    // The first tab is selected only after the full set of tabs has been added.
    tabPane.selectFirstTab();
    return tabPane;
  }

  /**
   * Removing a node drops its tab; the panel being removed must be a tab, or the cast fails.
   */
  public void removeNodeUI(XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    DropTargetTabPane tabPane = (DropTargetTabPane) pcfWidgetContainerPanel;
    tabPane.removeTab((IXMLNodeTab) panelToRemove, widgetTargetAfter);
  }

  public void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    DropTargetTabPane tabPane = (DropTargetTabPane) pcfWidgetContainerPanel;
    PLXMLNode xmlNode = newComponent.getNode();
    // Unlike render, a card's new tab is given the dropped component and placed at the drop
    // target; a node of any other type is ignored.
    if (xmlNode instanceof CardNode) {
      tabPane.addTab(new XMLNodeTab(builder, xmlNode,
          StudioPCFRenderingKit.getConfigManager(xmlNode), tabPane, null, null, newComponent), widgetDropTarget);
    } else if (xmlNode instanceof CardIteratorNode) {
      tabPane.addTab(new XMLIteratorNodeTab(builder, xmlNode, StudioPCFRenderingKit.getConfigManager(xmlNode),
          tabPane, null, null), widgetDropTarget);
    }
  }

  public ImageIcon getIcon() {
    return StudioIcons.CARD_PANEL;
  }

  public String getWidgetName() {
    return PCFBundle.message("CardViewConfigManager.Card_Panel");
  }

  public PLXMLNode createNewConfig() {
    return new CardViewPanelNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.CARD_VIEWS;
  }

  /**
   * Returns true, marking card panels as auto-insertable.
   */
  public boolean isAutoInsertable() {
    return true;
  }
}
