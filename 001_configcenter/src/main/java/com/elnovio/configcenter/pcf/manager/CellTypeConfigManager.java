/*
 * Base for cell managers: subclasses build the cell panel in renderCellConfig, and this render
 * step then makes the view opaque and gives it a minimum width of 50 pixels with no minimum
 * height. If the panel has no view, it is returned unchanged.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

public abstract class CellTypeConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = renderCellConfig(builder, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      panel.getView().setOpaque(true);
      panel.getView().setMinimumSize(new Dimension(50, 0));
    }
    return panel;
  }

  public abstract XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints);
}
