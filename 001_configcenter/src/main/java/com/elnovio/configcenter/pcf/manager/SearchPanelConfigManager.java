/*
 * Renders a search panel node as a vertical container built entirely by the inherited
 * createBasicContainerPanel, with no decoration applied afterwards. The manager also supplies the
 * search panel icon, a localized name, a new SearchPanelNode for freshly dropped widgets and the
 * special panels category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.SearchPanelNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class SearchPanelConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The container is returned as built; unlike the row managers, no layout insets or padding are
    // changed, whether or not a view exists.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public ImageIcon getIcon() {
    return StudioIcons.SEARCH_PANEL;
  }

  public String getWidgetName() {
    return PCFBundle.message("SearchPanelConfigManager.Search_Panel");
  }

  public PLXMLNode createNewConfig() {
    return new SearchPanelNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_PANELS;
  }

}
