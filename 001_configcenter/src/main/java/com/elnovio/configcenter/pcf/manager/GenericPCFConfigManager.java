/*
 * Rendering delegates entirely to createBasicContainerPanel with a vertical direction. Creating a
 * new node always throws UnsupportedOperationException. GenericCustomAppWidgetConfigManager
 * extends this class and overrides createNewConfig, the widget name and the category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

/**
 * A config manager for generic PCF elements, rendered as a plain
 * vertical container panel.
 */
public class GenericPCFConfigManager extends StudioPCFConfigManager {
  /**
   * Any caller that inserts new elements through this class directly gets this exception, so
   * subclasses that support insertion must override it.
   */
  public PLXMLNode createNewConfig() {
    throw new UnsupportedOperationException("createNewConfig not implemented by GenericPCFConfigManager");
  }

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  /**
   * One fixed localized name covers every element rendered by this class without a subclass
   * override.
   */
  public String getWidgetName() {
    return PCFBundle.message("GenericPCFConfigManager.Generic_Element");
  }

  public WidgetCategory getCategory() {
    return null;
  }
}
