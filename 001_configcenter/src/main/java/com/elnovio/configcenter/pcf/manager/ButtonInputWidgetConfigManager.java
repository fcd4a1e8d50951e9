/*
 * Renders a button input node in the editor as a simple input widget whose content is a fake
 * button. It also supplies the palette data for this widget type: the icon, the localized name,
 * the category and a fresh empty node. The label and shortcut shown on the button are read from
 * the node's value and shortcut attributes each time the label refreshes, so edits to those
 * attributes appear without rebuilding the panel.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ButtonInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ButtonInputWidgetConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender,
      PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints,
      PCFBuilder builder) {
    // The cast means this manager can render only button input nodes; any other node type throws
    // ClassCastException here.
    ButtonInputNode node = (ButtonInputNode) nodeToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, node, parentPanel, viewParent, viewConstraints);
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(nodeToRender,
        node.getId()) {
      @Override
      protected String getLabel(PLXMLNode node) {
        return node.getAttributeValue(ButtonInputNode.VALUE);
      }

      @Override
      public String getShortcut(PLXMLNode node) {
        return node.getAttributeValue(ButtonInputNode.SHORTCUT);
      }
    };
    FakeButton btnPanel = makeFakeButton(label);
    widgetPanel.setContentPanel(btnPanel);
    // Registering the button with the view lets a view refresh re-read the value and shortcut
    // attributes.
    widgetPanel.getView().addRefreshable(btnPanel);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.BUTTON;
  }

  public String getWidgetName() {
    return PCFBundle.message("ButtonInputWidgetConfigManager.Button_Input");
  }

  public PLXMLNode createNewConfig() {
    return new ButtonInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.LINKS;
  }
}
