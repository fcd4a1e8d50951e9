/*
 * Renders a forward-condition node as a plain node panel showing a refreshable label of the form
 * "condition -> action". The label computes its text from the node in getValue. It is both added
 * to the view and registered with the view as refreshable, so the text is recomputed on refresh.
 * Nothing is added when the panel has no view.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ForwardConditionNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ForwardConditionConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    if(panel.getView() != null) {
      final RefreshableLabel label = new RefreshableLabel(configToRender, null) {
        @Override
        public String getValue(PLXMLNode node) {
          // Reads attributes from the node handed in at each call rather than from values captured
          // at render time.
          String conditionExpr = node.getAttributeValue(ForwardConditionNode.CONDITION);
          String actionExpr = node.getAttributeValue(ForwardConditionNode.ACTION);

          StringBuilder label = new StringBuilder();
          // Each expression is passed through evalExpr with itself as the second argument. Without
          // a condition, only the evaluated action is shown, with no arrow. A null action reaches
          // evalExpr as null on both arguments.
          if(conditionExpr != null) {
            label.append(StudioPCFConfigManager.evalExpr(conditionExpr, conditionExpr));
            label.append(" -> ");
          }
          label.append(StudioPCFConfigManager.evalExpr(actionExpr, actionExpr));

          return label.toString();
        }
      };
      // Adding places the label in the view; the next line registers it so the view can refresh
      // it.
      panel.getView().add(label);
      panel.getView().addRefreshable(label);
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.FORWARD_CONDITION;
  }

  public String getWidgetName() {
    return PCFBundle.message("ForwardConditionConfigManager.Forward_Condition");
  }

  public PLXMLNode createNewConfig() {
    return new ForwardConditionNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_NAVIGATION;
  }
}
