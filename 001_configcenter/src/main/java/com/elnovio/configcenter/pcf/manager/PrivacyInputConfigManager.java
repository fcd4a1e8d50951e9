/*
 * Draws a privacy input in the PCF editor as an InputWidgetContentPanel with the ENCRYPTED icon at
 * its east edge, set as the content of a SimpleInputWidgetPanel. It also supplies the icon,
 * localized name, blank node and basic-input category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.PrivacyInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class PrivacyInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast means any node that is not a PrivacyInputNode throws ClassCastException here.
    final PrivacyInputNode inputNode = (PrivacyInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    InputWidgetContentPanel contentPanel = new InputWidgetContentPanel(inputNode);
    // Places the icon with a BorderLayout.EAST constraint, to the right of the content panel's
    // other contents.
    contentPanel.add(new JLabel(StudioIcons.ENCRYPTED), BorderLayout.EAST);
    widgetPanel.setContentPanel(contentPanel);
    // The panel's fake text box is registered rather than the panel itself, so the box is the part
    // that refreshes from the node.
    widgetPanel.getView().addRefreshable(contentPanel.getFakeTextBox());
    return widgetPanel;
  }


  @Override
  public ImageIcon getIcon() {
    return StudioIcons.ENCRYPTED_INPUT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PrivacyInputConfigManager.Privacy_Input");
  }


  @Override
  public PLXMLNode createNewConfig() {
    return new PrivacyInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
