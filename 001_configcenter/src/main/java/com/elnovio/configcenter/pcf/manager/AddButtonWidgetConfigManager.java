/*
 * Renders an add-button config node as a button whose caption and shortcut are read from the
 * node's label and shortcut attributes. It also supplies the toolbar palette icon, the bundle
 * name, a new-node factory and the toolbar-buttons category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.AddButtonNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class AddButtonWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Label and shortcut are read from the node passed to each method rather than cached, so later
    // edits to those attributes appear on the next refresh.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(configToRender, PCFBundle.message("AddButtonWidgetConfigManager._button_")) {
      @Override
      protected String getLabel(PLXMLNode node) {
        return node.getAttributeValue(AddButtonNode.LABEL);
      }

      public String getShortcut(PLXMLNode configToRender) {
        return configToRender.getAttributeValue(AddButtonNode.SHORTCUT);
      }
    };
    // The ADD2 icon is drawn on the rendered button itself, while getIcon returns the separate
    // toolbar-palette icon.
    return makeButton(builder, configToRender, parentPanel, label, StudioIcons.ADD2, viewParent);
  }

  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_BUTTON_ADD;
  }

  public String getWidgetName() {
    return PCFBundle.message("AddButtonWidgetConfigManager.Add_Button");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new AddButtonNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
