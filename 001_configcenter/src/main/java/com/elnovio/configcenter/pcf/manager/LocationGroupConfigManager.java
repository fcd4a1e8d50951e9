/*
 * Provides the location group widget as a plain container. Rendering delegates entirely to
 * createBasicContainerPanel with Direction.VERTICAL, and new configuration starts as an empty
 * LocationGroupNode.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.LocationGroupNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class LocationGroupConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The class argument decides which panel type comes back; here it is the plain
    // PCFWidgetContainerPanel rather than the iterated subclass.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("LocationGroupConfigManager.Location_Group");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new LocationGroupNode();
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.LOC_GROUP;
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }
}
