/*
 * Renders a wizard skip button. An anonymous RefreshableLabelWithShortcut reads its text and
 * shortcut from the node's LABEL and SHORTCUT attributes, and the inherited makeButton wraps that
 * label with the wizard icon. The manager also supplies a toolbar icon, a localized name, a new
 * SkipButtonNode and the wizards category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.SkipButtonNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class SkipButtonConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // "Skip" goes to the label's constructor alongside the node. The overrides read from whichever
    // node they are handed rather than capturing configToRender.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(configToRender, "Skip") {
      @Override
      protected String getLabel(PLXMLNode node) {
        return node.getAttributeValue(SkipButtonNode.LABEL);
      }

      public String getShortcut(PLXMLNode node) {
        return node.getAttributeValue(SkipButtonNode.SHORTCUT);
      }
    };

    // The button is drawn with StudioIcons.WIZARD, while getIcon returns TOOLBAR_BUTTON_WIZARD for
    // this manager.
    return makeButton(builder, configToRender, parentPanel, label, StudioIcons.WIZARD, viewParent);
  }

  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_BUTTON_WIZARD;
  }

  public String getWidgetName() {
    return PCFBundle.message("SkipButtonConfigManager.Skip_Button");
  }

  public PLXMLNode createNewConfig() {
    return new SkipButtonNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }
}
