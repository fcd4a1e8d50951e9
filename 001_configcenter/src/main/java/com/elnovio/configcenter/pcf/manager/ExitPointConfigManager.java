/*
 * Renders an exit-point node as a vertical container panel whose first child is a label showing
 * the node's URL attribute. Unlike the entry-point manager, it sets no navigation target. The
 * other overrides give the exit-point icon, a localized name, a new empty node and a null
 * category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ExitPointNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ExitPointConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    // The URL is shown verbatim, without expression evaluation. A missing attribute gives a label
    // with null text.
    String url = configToRender.getAttributeValue(ExitPointNode.URL);
    if(panel.getView() != null) {
      panel.getView().add(new JLabel(url), 0); //add at start - before any other system label and button
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.EXIT_POINT;
  }

  public String getWidgetName() {
    return PCFBundle.message("ExitPointConfigManager.Exit_Point");
  }

  public PLXMLNode createNewConfig() {
    return new ExitPointNode();
  }

  public WidgetCategory getCategory() {
    return null;
  }
}
