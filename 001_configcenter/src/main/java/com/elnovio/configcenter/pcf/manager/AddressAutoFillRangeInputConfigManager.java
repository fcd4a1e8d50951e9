/*
 * Renders an address auto-fill range input node as a simple input widget whose content is a white
 * strip holding a combo box and an auto-fill icon. The node is cast to its concrete type first, so
 * any other node type fails with a ClassCastException. The combo box is registered with the view
 * for refreshes, and the manager supplies the dropdown icon, the bundle name, a new-node factory
 * and the common-app-inputs category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.AddressAutoFillRangeInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AddressAutoFillRangeInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    AddressAutoFillRangeInputNode inputNode = (AddressAutoFillRangeInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // The combo box is built from the cast node, with a fixed run of spaces as its second
    // constructor argument.
    RefreshableComboBox comboBox = new RefreshableComboBox(inputNode, "                      ");
    // Width is capped at 200 pixels and height is left unbounded, so the box keeps a fixed maximum
    // width in the FlowLayout strip.
    comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    JLabel cancelBtn = new JLabel(StudioIcons.AUTOFILL);
    cancelBtn.setOpaque(true);
    JPanel container = new JPanel(new FlowLayout());
    container.add(comboBox);
    container.add(cancelBtn);
    container.setBackground(Color.WHITE);
    // The strip is wrapped in a JComponentDoppleganger before setContentPanel, in the same way as
    // the text-field auto-fill managers.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppleganger);
    // Only the combo box is refreshable; the icon label stays as it was built.
    widgetPanel.getView().addRefreshable(comboBox);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return (StudioIcons.DROPDOWN);
  }

  public String getWidgetName() {
    return PCFBundle.message("AddressAutoFillRangeInputConfigManager.Address_Aut");
  }

  public PLXMLNode createNewConfig() {
    return new AddressAutoFillRangeInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return (WidgetCategory.COMMON_APP_INPUTS);
  }
}
