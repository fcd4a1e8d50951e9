/*
 * Handles panel iterator nodes. It renders them through createBasicContainerPanel with the
 * IteratedPCFWidgetContainerPanel class and vertical direction, and creates an empty
 * PanelIteratorNode for the PANEL_LAYOUT category. The display name and icon come from the PCF
 * message bundle and StudioIcons.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.PanelIteratorNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PanelIteratorConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Unlike the panel set and panel column managers, this one passes
    // IteratedPCFWidgetContainerPanel as the panel class to the base factory.
    XMLNodePanel panel = createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PANEL_ITERATOR;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PanelIteratorConfigManager.Panel_Iterator");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new PanelIteratorNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }
}
