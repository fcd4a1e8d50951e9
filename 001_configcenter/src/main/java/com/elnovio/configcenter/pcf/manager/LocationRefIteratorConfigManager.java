/*
 * Provides the location-ref iterator widget. Rendering asks createBasicContainerPanel for an
 * IteratedPCFWidgetContainerPanel laid out vertically. Everything else is fixed metadata: its
 * icon, its localized name, a new LocationRefIteratorNode, and the LOCATION_GROUPS category it
 * shares with LocationRefConfigManager.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.LocationRefIteratorNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class LocationRefIteratorConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Only the requested panel class differs from the location group manager; passing the iterated
    // subclass is what sets this widget's container type.
    return createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.LOCATION_REF_ITERATOR;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("LocationRefIteratorConfigManager.Location_Ref_Iter");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new LocationRefIteratorNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LOCATION_GROUPS;
  }
}
