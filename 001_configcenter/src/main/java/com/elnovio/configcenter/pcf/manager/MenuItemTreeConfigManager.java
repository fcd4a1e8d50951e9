/*
 * Builds the editor widget for a menu item tree node. It creates a vertical iterated container
 * panel for the node and, when the panel has a view, changes how its layout treats border insets.
 * It also reports the menu item tree icon, the localized name, a new MenuItemTreeNode for new
 * configs and the BASIC_MENU_ITEMS category. renderConfigForThisManager is the only method with
 * logic; the others return fixed values.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.MenuItemTreeNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

/**
 * Config manager responsible for generating menu item tree widgets.
 */
public class MenuItemTreeConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints,
                                                 PCFBuilder builder) {
    // The panel is returned whether or not it has a view; only the layout change depends on the
    // view.
    IteratedPCFWidgetContainerPanel widgetPanel = createBasicContainerPanel(
        builder,
        configToRender,
        IteratedPCFWidgetContainerPanel.class,
        Direction.VERTICAL,
        parentPanel,
        viewParent,
        viewConstraints);
    if(widgetPanel.getView() != null) {
      // The cast assumes the view's layout is a BaseSpacedLayout; any other layout manager here
      // throws ClassCastException.
      BaseSpacedLayout layoutManager = (BaseSpacedLayout) widgetPanel.getView().getLayout();
      layoutManager.ignoreBorderInsets(4, 8);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.MENU_ITEM_TREE;
  }

  public String getWidgetName() {
    return PCFBundle.message("MenuItemTreeConfigManager.Menu_Item_Tree");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new MenuItemTreeNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }

}
