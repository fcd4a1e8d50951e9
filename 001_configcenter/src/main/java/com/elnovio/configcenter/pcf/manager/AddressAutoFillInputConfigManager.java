/*
 * Renders an address auto-fill input node as a simple input widget whose content is a white strip
 * holding a text field and an auto-fill icon. The text field shows the node's "value" attribute
 * and is registered with the widget's view, so it refreshes when the node changes. The manager
 * also supplies the textbox palette icon, the bundle name, a new-node factory and the
 * common-app-inputs category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.AddressAutoFillInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AddressAutoFillInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    RefreshableTextField textField = new RefreshableTextField(configToRender) {
      @Override
      public String getValue(PLXMLNode configToRender) {
        // Reads the attribute by the literal name "value" rather than through a node constant.
        return configToRender.getAttributeValue("value");
      }
    };
    // Caps the width at 200 pixels and leaves the height unbounded, so the field cannot stretch
    // across the whole row.
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    // The auto-fill icon is only a picture in a label, with no listener; setOpaque lets the label
    // paint its own background.
    JLabel cancelBtn = new JLabel(StudioIcons.AUTOFILL);
    cancelBtn.setOpaque(true);
    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(cancelBtn);
    container.setBackground(Color.WHITE);
    // The FlowLayout strip is wrapped in a JComponentDoppleganger, and that wrapper becomes the
    // widget's content panel.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppleganger);
    // Registering the field with the view lets a refresh pull the current "value" attribute back
    // into it; the icon label is never registered.
    widgetPanel.getView().addRefreshable(textField);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return(StudioIcons.TEXTBOX);
  }

  public String getWidgetName() {
    return PCFBundle.message("AddressAutoFillInputConfigManager.Address_Auto_Fil");
  }

  public PLXMLNode createNewConfig() {
    return new AddressAutoFillInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return (WidgetCategory.COMMON_APP_INPUTS);
  }
}
