/*
 * Renders a checkbox group input as a simple input widget whose content is a fixed column of three
 * white checkboxes, each wrapped in a JComponentDoppleganger. The number of boxes shown does not
 * depend on the node's attributes. It also supplies the widget's localized name, icon, category
 * and a new empty node.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.CheckBoxGroupInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxGroupInputConfigManager extends StudioPCFConfigManager{
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Add checkboxes
    JPanel checkboxes = new JPanel();
    // PAGE_AXIS stacks the boxes in a single column.
    checkboxes.setLayout(new BoxLayout(checkboxes, BoxLayout.PAGE_AXIS));
    JCheckBox checkBox = new JCheckBox();
    checkBox.setBackground(Color.WHITE);
    checkboxes.add(new JComponentDoppleganger(checkBox));

    // The same variable is reused for each new checkbox; each box is wrapped and added as it is
    // created, so reuse does not affect the earlier ones.
    checkBox = new JCheckBox();
    checkBox.setBackground(Color.WHITE);
    checkboxes.add(new JComponentDoppleganger(checkBox));

    checkBox = new JCheckBox();
    checkBox.setBackground(Color.WHITE);
    checkboxes.add(new JComponentDoppleganger(checkBox));

    // The column becomes the widget's content panel; no refreshable is registered, so nothing here
    // updates when attributes are edited.
    widgetPanel.setContentPanel(checkboxes);
    return widgetPanel;
  }

  public String getWidgetName() {
    return PCFBundle.message("CheckBoxGroupInputConfigManager.Check_Box_Group_In");
  }

  public ImageIcon getIcon() {
    return StudioIcons.CHECKBOX_GROUP;
  }

  public PLXMLNode createNewConfig() {
    return new CheckBoxGroupInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
