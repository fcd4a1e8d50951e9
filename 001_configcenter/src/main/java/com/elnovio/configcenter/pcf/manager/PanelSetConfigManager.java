/*
 * Handles panel set nodes. It renders them as vertical PCFWidgetContainerPanels through
 * createBasicContainerPanel and creates an empty PanelSetNode for the PANEL_LAYOUT category.
 * Unlike the other panel managers, it also overrides the base class's required suffix.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.PanelSetNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PanelSetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PANEL_SET;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PanelSetConfigManager.Panel_Set");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new PanelSetNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }

  /**
   * Supplies "PanelSet" as the suffix that the base class requires for this widget type.
   */
  @Override
  protected String getRequiredSuffix() {
    return "PanelSet";
  }
}
