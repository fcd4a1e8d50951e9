/*
 * Provides the menu item set widget as a plain vertical container, with the same 4 and 8
 * border-inset setting as the other menu containers. It is filed under MENUS and reports
 * "MenuItemSet" as its required suffix. Its node class, MenuItemSetNode, is the one
 * MenuItemSetRefConfigManager passes to addSharedSection.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.MenuItemSetNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuItemSetConfigManager extends StudioPCFConfigManager {


  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // Skipped when there is no view, because the layout is read from the view; the panel is
    // returned either way.
    if (panel.getView() != null) {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets(4, 8);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.MENU_ITEM_SET;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuItemSetConfigManager.Menu_Item_Set");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new MenuItemSetNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.MENUS;
  }

  @Override
  protected String getRequiredSuffix() {
    return "MenuItemSet";
  }
}
