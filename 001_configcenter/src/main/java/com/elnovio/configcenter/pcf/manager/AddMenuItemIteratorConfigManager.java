/*
 * Renders an add menu item iterator node as an iterated vertical container panel. It also supplies
 * the palette icon, the bundle name, a new-node factory and the special-menu-items category.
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
import com.elnovio.pl.web.schema.current.AddMenuItemIteratorNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class AddMenuItemIteratorConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Passing IteratedPCFWidgetContainerPanel.class makes the helper return that type, so no cast
    // is needed here.
    final IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The layout is cast to BaseSpacedLayout, so the helper must have installed that layout type;
    // ignoreBorderInsets is then called with 4 and 8. With no view there is no layout to adjust.
    if (panel.getView() != null) {
      ((BaseSpacedLayout)panel.getView().getLayout()).ignoreBorderInsets(4, 8);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.MENU_ITEM_ITERATOR_ADD;
  }

  public String getWidgetName() {
    return PCFBundle.message("AddMenuItemIteratorConfigManager.Add_Entry_Menu_It");
  }

  public PLXMLNode createNewConfig() {
    return new AddMenuItemIteratorNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_MENU_ITEMS;
  }
}
