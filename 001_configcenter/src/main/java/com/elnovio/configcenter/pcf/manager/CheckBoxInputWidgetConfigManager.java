/*
 * Renders a check-box input node as an editor preview and supplies its palette icon, display name,
 * new-node factory and basic-inputs category. The render step wraps the node in a
 * SimpleInputWidgetPanel and builds a RefreshableCheckBox whose caption is read from the node's
 * VALUE_LABEL attribute. It then registers that box with the panel's view as a refreshable.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.CheckBoxInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;

public class CheckBoxInputWidgetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast assumes callers pass only CheckBoxInputNode instances; any other PLXMLNode throws
    // ClassCastException here.
    CheckBoxInputNode inputNode = (CheckBoxInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);

    // The constructor receives an empty string, but getLabel is overridden so the caption comes
    // from the node given to it rather than from that argument.
    RefreshableCheckBox checkBox = new RefreshableCheckBox(configToRender, "") {
      protected String getLabel(PLXMLNode node) {
        return node.getAttributeValue(CheckBoxInputNode.VALUE_LABEL);
      }
    };
    checkBox.setBackground(Color.WHITE);
    // The check box is wrapped in a JComponentDoppleganger before it becomes the panel's content.
    widgetPanel.setContentPanel(new JComponentDoppleganger(checkBox));
    // The box is registered with the view so that later refreshes can reach it and call getLabel
    // again.
    widgetPanel.getView().addRefreshable(checkBox);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CHECKBOX;
  }

  public String getWidgetName() {
    return PCFBundle.message("CheckBoxInputWidgetConfigManager.Check_Box");
  }

  public PLXMLNode createNewConfig() {
    return new CheckBoxInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
