/*
 * Renders an alert bar node as a left-aligned strip at least 500 by 20 pixels, with a pale yellow
 * background and an underlined HTML label built from the node's label attribute. The label is
 * registered for refresh, and the manager supplies the alert-bar icon, the bundle name, a new-node
 * factory and the messages category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.AlertBarNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;

public class AlertBarWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Without a view no strip is styled, and the bare panel is returned.
    if (panel.getView() != null) {
      panel.getView().setMinimumSize(new Dimension(500, 20));
      ((FlowLayout)panel.getView().getLayout()).setAlignment(FlowLayout.LEFT);
      RefreshableLabel label = new RefreshableLabel(configToRender, PCFBundle.message("AlertBarWidgetConfigManager._text_")) {
        @Override
        public String getValue(PLXMLNode configToRender) {
          // The label attribute is passed through evalExpr with the label's default value as the
          // second argument, then wrapped in html and u tags so Swing draws it underlined.
          return "<html><u>" + StudioPCFConfigManager.evalExpr(configToRender.getAttributeValue(AlertBarNode.LABEL), getDefaultValue()) + "</u></html>";
        }
      };
      panel.getView().add(label);
      panel.getView().addRefreshable(label);
      // Float RGB values of 1.0, 0.95 and 0.65 give the light yellow background of the bar.
      panel.getView().setBackground(new Color(1.0f,0.95f,0.65f));
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.ALERTBAR;
  }

  public String getWidgetName() {
    return PCFBundle.message("AlertBarWidgetConfigManager.Alert_Bar");
  }

  public PLXMLNode createNewConfig() {
    return new AlertBarNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.MESSAGES;
  }
}
