/*
 * Renders a chart panel node as a placeholder: a black-bordered box holding a large chart image,
 * sized from the node's width and height attributes. It also supplies the chart widget's icon,
 * localized name, category, a new empty node and its required "Chart" suffix.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ChartPanelNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ChartPanelConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
      PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints,
      PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      JPanel innerPanel = new JPanel(new BorderLayout());
      int width;
      String widthAttr = configToRender.getAttributeValue(ChartPanelNode.WIDTH);
      // A width that does not parse as an int falls back to 300; for example, "abc" gives 300.
      // Integer.parseInt(null) also throws NumberFormatException, so a missing attribute falls
      // back to 300 as well.
      try {
        width = Integer.parseInt(widthAttr);
      } catch(NumberFormatException e) {
        width = 300;
      }
      int height;
      String heightAttr = configToRender.getAttributeValue(ChartPanelNode.HEIGHT);
      // Height falls back to 200 the same way, so a node with neither attribute renders at 300 by
      // 200.
      try {
        height = Integer.parseInt(heightAttr);
      } catch(NumberFormatException e) {
        height = 200;
      }
      // Minimum and preferred sizes are both set, so a layout that honors either one gets the
      // configured size.
      innerPanel.setMinimumSize(new Dimension(width, height));
      innerPanel.setPreferredSize(new Dimension(width, height));
      innerPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

      innerPanel.add(new ImagePanel(StudioIcons.CHART_BIG), BorderLayout.CENTER);
      
      panel.getView().add(innerPanel);
    }
    return panel;
  }

  public PLXMLNode createNewConfig() {
    return new ChartPanelNode();
  }

  public ImageIcon getIcon() {
    return StudioIcons.CHART;
  }

  public String getWidgetName() {
    return PCFBundle.message("ChartPanelConfigManager.Chart_Panel");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_PANELS;
  }
  
  protected String getRequiredSuffix() {
    return "Chart";
  }
}
