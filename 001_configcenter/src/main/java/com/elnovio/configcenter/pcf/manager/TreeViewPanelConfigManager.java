/*
 * Describes the tree-view panel widget to the editor. Rendering is handed to the inherited
 * container-panel helper. The other methods give its icon, localized name, a new node and its
 * category, which it shares with the tree-view widget.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TreeViewPanelNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class TreeViewPanelConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Renders the node as a generic PCFWidgetContainerPanel laid out vertically, so child widgets
    // stack top to bottom instead of getting a custom preview.
    return createBasicContainerPanel(builder,configToRender,PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel,viewParent,viewConstraints);
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TREE_VIEW_PANEL;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TreeViewPanelConfigManager.Tree_View_Panel");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TreeViewPanelNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TREE_VIEWS;
  }

  /**
   * Returns true for this widget; none of the other managers here override this method.
   */
  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
