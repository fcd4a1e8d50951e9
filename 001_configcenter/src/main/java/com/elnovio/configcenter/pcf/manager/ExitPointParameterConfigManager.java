/*
 * Renders an exit-point parameter node as a plain node panel with one label pairing its location
 * parameter with a URL parameter. The two appear in the reverse order of the entry-point parameter
 * label. The text is fixed at render time and is not registered for refresh. The category groups
 * it with the special navigation widgets.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ExitPointParameterNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ExitPointParameterConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    String locationParam = configToRender.getAttributeValue(ExitPointParameterNode.LOCATION_PARAM);
    String urlParam = configToRender.getAttributeValue(ExitPointParameterNode.URL_PARAM);

    // Example: locationParam "claimId" and urlParam "id" give "claimId->id". Without urlParam only
    // "claimId" remains, and a null locationParam is appended as "null".
    StringBuilder label = new StringBuilder();
    label.append(locationParam);
    if(urlParam != null) {
      label.append("->").append(urlParam);
    }

    // A null view means nothing is shown, but the panel is still returned.
    if(panel.getView() != null) {
      panel.getView().add(new JLabel(label.toString()));
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.EXIT_POINT;
  }

  public String getWidgetName() {
    return PCFBundle.message("ExitPointParameterConfigManager.Exit_Point_Paramet");
  }

  public PLXMLNode createNewConfig() {
    return new ExitPointParameterNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_NAVIGATION;
  }
}
