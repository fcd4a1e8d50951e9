/*
 * Represents a print toolbar button in the PCF editor. Rendering hands a shortcut-aware label and
 * the print icon to makeButton. New configs are created as PrintToolbarButtonNode with their ID
 * preset. That node class comes from the v1 schema package, while the ID attribute constant comes
 * from the current ButtonInputNode.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ButtonInputNode;
import com.elnovio.pl.web.schema.v1.PrintToolbarButtonNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PrintToolbarButtonWidgetConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(configToRender, PCFBundle.message("PrintToolbarButtonWidgetConfigManager._button_"));
    // The print icon drawn on the button (PCF_PRINT) differs from the palette icon returned by
    // getIcon (PRINT_TOOLBAR_BUTTON).
    return makeButton(builder, configToRender, parentPanel, label, StudioIcons.PCF_PRINT, viewParent);
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PRINT_TOOLBAR_BUTTON;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PrintToolbarButtonWidgetConfigManager.Print_Toolba");
  }


  @Override
  public PLXMLNode createNewConfig() {
    // Sets ID to "ToolbarButton", so every new print button starts with that same ID.
    PrintToolbarButtonNode buttonNode = new PrintToolbarButtonNode();
    buttonNode.setAttributeValue(ButtonInputNode.ID, "ToolbarButton");
    return buttonNode;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PRINTING;
  }
}
