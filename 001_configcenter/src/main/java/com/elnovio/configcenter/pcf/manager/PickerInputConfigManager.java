/*
 * Draws a picker input in the PCF editor as a text field next to a drop-button image, and supplies
 * its icon, localized name, blank node and basic-input category. renderConfigForThisManager casts
 * the node to PickerInputNode, so any other node type throws ClassCastException. It then builds a
 * SimpleInputWidgetPanel and sets the wrapped field and button as that panel's content.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.PickerInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class PickerInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final PickerInputNode inputNode = (PickerInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // The field uses its default getValue here, with no override that reads the VALUE attribute as
    // in the picker cell.
    RefreshableTextField textField = new RefreshableTextField(configToRender);
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    ImagePanel dropBtn = new ImagePanel(StudioIcons.DROP_BUTTON);
    dropBtn.setOpaque(true);
    final JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(dropBtn);
    // A white background is used here, where the picker cell makes its container transparent
    // instead.
    container.setBackground(Color.WHITE);
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppleganger);
    // The field is registered so that its text is updated whenever the view refreshes from the
    // node.
    widgetPanel.getView().addRefreshable(textField);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PICKER;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PickerInputConfigManager.Picker_Input");
  }


  @Override
  public PLXMLNode createNewConfig() {
    return new PickerInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
