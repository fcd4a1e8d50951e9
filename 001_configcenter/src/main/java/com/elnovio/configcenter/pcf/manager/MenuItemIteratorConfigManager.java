/*
 * Provides the menu item iterator widget as an iterated vertical container. Its spaced layout is
 * told to ignore border insets of 4 and 8. Apart from rendering, the class returns fixed metadata:
 * icon, localized name, a new MenuItemIteratorNode, and the BASIC_MENU_ITEMS category it shares
 * with MenuItemConfigManager.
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
import com.elnovio.pl.web.schema.current.MenuItemIteratorNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuItemIteratorConfigManager extends StudioPCFConfigManager{
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The cast inside requires that the view's layout is a BaseSpacedLayout; any other layout
    // throws ClassCastException. The menu item set and set-ref managers pass the same 4 and 8.
    if (panel.getView() != null) {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets(4, 8);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.MENU_ITEM_ITERATOR;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuItemIteratorConfigManager.Menu_Item_Iterator");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new MenuItemIteratorNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }
}
