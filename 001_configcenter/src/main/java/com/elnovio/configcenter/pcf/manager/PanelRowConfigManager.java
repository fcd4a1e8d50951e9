/*
 * Handles panel row nodes. It renders them through createBasicContainerPanel as a
 * PCFWidgetContainerPanel and creates an empty PanelRowNode for the PANEL_LAYOUT category. The
 * display name and icon come from the PCF message bundle and StudioIcons.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.PanelRowNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PanelRowConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // HORIZONTAL is the only setting here that differs from the column and set managers, which
    // otherwise make the same call with VERTICAL.
    XMLNodePanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PANEL_ROW;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PanelRowConfigManager.Panel_Row");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new PanelRowNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }
}
