/*
 * Renders a list detail panel node as a vertical PCFWidgetContainerPanel built by
 * createBasicContainerPanel with no extra decoration, so its child widgets stack top to bottom. It
 * also supplies the icon, the localized name, a new empty node and the special-panels category
 * used by the widget palette.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ListDetailPanelNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ListDetailPanelConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel  renderConfigForThisManager( final PLXMLNode configToRender, final PCFWidgetContainerPanel parentPanel, final Container viewParent, final Object viewConstraints, final PCFBuilder builder )
  {
    return createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
  }

  public ImageIcon getIcon() { return StudioIcons.LIST_DETAIL_PANEL; }
  public String getWidgetName() { return PCFBundle.message("ListDetailPanelConfigManager.List_Detail_Panel"); }
  public PLXMLNode createNewConfig() { return new ListDetailPanelNode(); }
  public WidgetCategory getCategory() { return WidgetCategory.SPECIAL_PANELS; }

}
