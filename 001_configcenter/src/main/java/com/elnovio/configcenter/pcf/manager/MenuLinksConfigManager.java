/*
 * Renders a menu links node as a plain vertical container panel built by the shared
 * createBasicContainerPanel helper. It also supplies the localized name, the menu item set icon
 * and an empty MenuLinksNode for new configs. getRequiredSuffix returns "MenuLinks", and
 * getCategory returns null.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.MenuLinksNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class MenuLinksConfigManager extends StudioPCFConfigManager {

  protected String getRequiredSuffix() {
    return "MenuLinks";
  }

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    // No layout change follows, unlike the menu item tree: the panel from
    // createBasicContainerPanel is returned as built.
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
    return PCFBundle.message("MenuLinksConfigManager.Menu_Links");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new MenuLinksNode();
  }

  public ImageIcon getIcon() {
    return StudioIcons.MENU_ITEM_SET;
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }

}
