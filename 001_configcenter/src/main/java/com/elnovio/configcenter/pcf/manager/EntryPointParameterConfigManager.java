/*
 * Renders an entry-point parameter node as a plain node panel carrying one label that shows a URL
 * parameter mapped onto a location parameter. The label text is built once from the node's
 * attributes at render time. It is a plain JLabel, not registered with the view as refreshable.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.EntryPointParameterNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class EntryPointParameterConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    String locationParam = configToRender.getAttributeValue(EntryPointParameterNode.LOCATION_PARAM);
    String urlParam = configToRender.getAttributeValue(EntryPointParameterNode.URL_PARAM);

    // Example: urlParam "id" and locationParam "claimId" give "id->claimId". Without urlParam the
    // label is just "claimId". A null locationParam is appended as the text "null", by
    // StringBuilder rules.
    StringBuilder label = new StringBuilder();
    if(urlParam != null) {
      label.append(urlParam).append("->");
    }
    label.append(locationParam);

    // With no view the panel is returned without any label.
    if(panel.getView() != null) {
      panel.getView().add(new JLabel(label.toString()));
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.ENTRY_POINT;
  }

  public String getWidgetName() {
    return PCFBundle.message("EntryPointParameterConfigManager.Entry_Point_Param");
  }

  public PLXMLNode createNewConfig() {
    return new EntryPointParameterNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_NAVIGATION;
  }
}
