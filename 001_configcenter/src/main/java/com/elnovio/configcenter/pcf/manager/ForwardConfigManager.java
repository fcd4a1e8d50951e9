/*
 * Renders a forward node as a vertical container panel, putting a label with the evaluated action
 * expression first when the node has an action. It reuses the exit-point icon and reports a null
 * category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ForwardNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ForwardConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);

    String action = configToRender.getAttributeValue(ForwardNode.ACTION);
    // With no action attribute the panel is returned with no label. Otherwise the label goes at
    // index 0, ahead of children already in the view.
    if(action != null) {
      if(panel.getView() != null) {
        // The action is evaluated once here; this label is not registered for refresh.
        panel.getView().add(new JLabel(evalExpr(action, action)), 0);
      }
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.EXIT_POINT;
  }

  public String getWidgetName() {
    return PCFBundle.message("ForwardConfigManager.Forward");
  }


  public PLXMLNode createNewConfig() {
    return new ForwardNode();
  }

  public WidgetCategory getCategory() {
    return null;
  }
}
