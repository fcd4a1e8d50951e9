/*
 * Renders a menu tree node as a vertical container panel built by the shared helper, and supplies
 * its localized name and the tree-view icon. It requires the "MenuTree" suffix and reports a null
 * category. A blank node cannot be made through this manager: createNewConfig throws
 * UnsupportedOperationException.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuTreeConfigManager extends StudioPCFConfigManager {
  
  protected String getRequiredSuffix() {
    return "MenuTree";
  }

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    return createBasicContainerPanel(
        builder,
        configToRender,
        PCFWidgetContainerPanel.class,
        Direction.VERTICAL,
        parentPanel,
        viewParent,
        viewConstraints);
  }

  public String getWidgetName() {
    return PCFBundle.message("MenuTreeConfigManager.Menu_Tree");
  }

  public ImageIcon getIcon() {
    return StudioIcons.TREE_VIEW;
  }

  @Override
  public PLXMLNode createNewConfig() {
    // This throws on every call, so callers must not depend on it returning a node.
    throw new UnsupportedOperationException("createNewConfig not implemented by MenuTreeConfigManager");
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }

}
