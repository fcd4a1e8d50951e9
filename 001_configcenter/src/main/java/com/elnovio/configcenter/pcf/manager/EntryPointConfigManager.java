/*
 * Renders an entry-point node in the PCF editor as a vertical container panel with a label showing
 * its location attribute. It also sets the panel's navigation target from that location. The
 * remaining overrides give the entry-point icon, a localized widget name, a new empty node for
 * insertion and a null category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.EntryPointNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class EntryPointConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    String location = configToRender.getAttributeValue(EntryPointNode.LOCATION);
    if(panel.getView() != null) {
      panel.getView().add(new JLabel(location), 0); //add at start - before any other system label and button
    }

    // A null location leaves the navigation target unset. The label above is still added, with
    // null text.
    if(location != null) {
      // Only the text before the first parenthesis becomes the target id, so a location such as
      // "Summary(claim)" targets "Summary". A location without a parenthesis is used whole.
      if(location.contains("(")) {
        location = location.substring(0, location.indexOf("("));
      }
      
      panel.setNavigationTargetId(location);
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.ENTRY_POINT;
  }

  public String getWidgetName() {
    return PCFBundle.message("EntryPointConfigManager.Entry_Point");
  }

  public PLXMLNode createNewConfig() {
    return new EntryPointNode();
  }

  public WidgetCategory getCategory() {
    return null;
  }
}
