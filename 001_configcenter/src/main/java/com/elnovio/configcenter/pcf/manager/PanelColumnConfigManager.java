/*
 * Handles panel column nodes in the editor. It renders each node as a plain
 * PCFWidgetContainerPanel built by the base class's createBasicContainerPanel, and it creates an
 * empty PanelColumnNode when the widget is added from the PANEL_LAYOUT category. The display name
 * comes from the PCF message bundle.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.PanelColumnNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PanelColumnConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The layout call differs from the panel row manager's only in passing Direction.VERTICAL
    // instead of HORIZONTAL.
    XMLNodePanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PANEL_COLUMN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PanelColumnConfigManager.Panel_Column");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new PanelColumnNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }
}
