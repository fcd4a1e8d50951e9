/*
 * Renders a reference to a menu item set as a vertical container and attaches the referenced set
 * to it as a shared section. The def attribute names the set, and the "mode" attribute is passed
 * along with MenuItemSetNode as the expected node class. Both attributes are read from the node
 * each time rendering runs.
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
import com.elnovio.pl.web.schema.current.MenuItemSetRefNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuItemSetRefConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets(4, 8);
    }
    String def = configToRender.getAttributeValue(MenuItemSetRefNode.DEF);
    // Called whether or not a view exists, with whatever def holds; mode is looked up by the
    // literal attribute name "mode" rather than by a node constant.
    panel.addSharedSection(def, configToRender.getAttributeValue("mode"), MenuItemSetNode.class);

    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.MENU_ITEM_SET_REF;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuItemSetRefConfigManager.Menu_Item_Set_Ref");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new MenuItemSetRefNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.MENUS;
  }
}
