/*
 * Renders a reference to another location as one text row and keeps the panel's navigation target
 * in step with the node. The view gets a vertical BoxLayout holding a single RefreshableLabel.
 * Each time the label computes its text, it also sets the panel's navigation target from the
 * location attribute. The label is both added to the view and registered with it as a refreshable.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.LocationRefNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

public class LocationRefConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // With no view, no label is built, and the bare XMLNodePanel is still returned.
    if (panel.getView() != null) {
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
      RefreshableLabel label = new RefreshableLabel(configToRender, null) {
        @Override
        public String getValue(PLXMLNode node) {
          String sLabel = node.getAttributeValue(LocationRefNode.LABEL);
          String sRef = node.getAttributeValue(LocationRefNode.LOCATION);

          // The label attribute goes through evalExpr before ": " is appended; with no label, only
          // the location text remains. Java string concatenation turns a null location into
          // "null".
          String result = ((sLabel != null) ? StudioPCFConfigManager.evalExpr(sLabel, sLabel) + ": " : "") + sRef;

          if (sRef != null) {
            //try to grab a screen ref
            if (sRef.contains("(")) {
              sRef = sRef.substring(0, sRef.indexOf("("));
            }
            panel.setNavigationTargetId(sRef);
          } else {
            // Clears the target when there is no location, so a target set from an earlier value
            // does not linger.
            panel.setNavigationTargetId(null);
          }

          return result;
        }
      };
      panel.getView().add(label);
      panel.getView().addRefreshable(label);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.SCREEN_REF;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("LocationRefConfigManager.Location_Ref");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new LocationRefNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LOCATION_GROUPS;
  }
}
