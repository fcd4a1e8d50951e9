/*
 * Renders a menu item as a vertical container with a refreshable caption placed first. The caption
 * reads the node's label attribute. It is inserted at index 0, so it comes before anything the
 * view already holds. Shared-section refreshes are redirected from the item to its parent panel.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.MenuItemNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuItemConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      RefreshableLabel label = new RefreshableLabel(configToRender, null) {

        @Override
        protected String getLabel(PLXMLNode node) {
          return node.getAttributeValue(MenuItemNode.LABEL);
        }
      };

      // Index 0 puts the caption ahead of any components already added to the view by
      // createBasicContainerPanel.
      panel.getView().add(label, 0);
      panel.getView().addRefreshable(label);
    }

    return panel;
  }

  @Override
  public void refreshSharedSection(XMLNodePanel panelToRefresh) {
    super.refreshSharedSection(panelToRefresh.getParent());
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.MENU_ITEM;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuItemConfigManager.Menu_Item");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new MenuItemNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_MENU_ITEMS;
  }

}
