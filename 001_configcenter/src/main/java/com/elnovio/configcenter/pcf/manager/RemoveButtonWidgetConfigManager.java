/*
 * Supplies the designer's widget for a remove toolbar button. A shortcut-aware label built from
 * the node is passed, together with the platform delete icon, to the inherited makeButton, which
 * produces the returned panel. The other methods give the toolbar icon, the localized name, a new
 * RemoveButtonNode, and the toolbar-buttons category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.AddButtonNode;
import com.elnovio.pl.web.schema.current.RemoveButtonNode;
import com.intellij.util.PlatformIcons;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RemoveButtonWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder context) {
    // The anonymous subclass reads the label and shortcut through AddButtonNode's LABEL and
    // SHORTCUT constants. Its fallback text comes from the AddButtonWidgetConfigManager bundle
    // key.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(configToRender, PCFBundle.message("AddButtonWidgetConfigManager._button_")) {
      protected String getLabel(PLXMLNode node) {
        return node.getAttributeValue(AddButtonNode.LABEL);
      }

      public String getShortcut(PLXMLNode node) {
        return node.getAttributeValue(AddButtonNode.SHORTCUT);
      }
    };
    // Button assembly, including placement in viewParent, is left to makeButton; this method only
    // supplies the label and icon.
    return makeButton(context, configToRender, parentPanel, label, PlatformIcons.DELETE_ICON, viewParent);
  }

  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_BUTTON_REMOVE;
  }

  public String getWidgetName() {
    return PCFBundle.message("RemoveButtonWidgetConfigManager.Remove_Button");
  }

  public PLXMLNode createNewConfig() {
    return new RemoveButtonNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
