/*
 * Renders an address auto-fill text input node as a simple input widget whose content is a white
 * strip holding a text field and an auto-fill icon. The text field shows the node's "value"
 * attribute and is registered with the widget's view, so it follows edits to the node. The manager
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
import com.elnovio.pl.web.schema.current.AddressAutoFillTextInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AddressAutoFillTextInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    RefreshableTextField textField = new RefreshableTextField(configToRender) {
      @Override
      public String getValue(PLXMLNode configToRender) {
        // The attribute is looked up by the literal name "value"; renaming it in the schema would
        // leave the field empty.
        return configToRender.getAttributeValue("value");
      }
    };
    // Caps the width at 200 pixels with unbounded height, so the field cannot widen past that.
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    // The auto-fill icon sits in an opaque label that has no listener, so it is decoration only.
    JLabel cancelBtn = new JLabel(StudioIcons.AUTOFILL);
    cancelBtn.setOpaque(true);
    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(cancelBtn);
    container.setBackground(Color.WHITE);
    // The whole FlowLayout strip is wrapped in a JComponentDoppleganger, which then becomes the
    // widget's content.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppleganger);
    // Only the text field is registered with the view; a refresh re-reads its "value" attribute
    // and leaves the icon unchanged.
    widgetPanel.getView().addRefreshable(textField);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return(StudioIcons.TEXTBOX);
  }

  public String getWidgetName() {
    return PCFBundle.message("AddressAutoFillTextInputConfigManager.Address_Auto");
  }

  public PLXMLNode createNewConfig() {
    return new AddressAutoFillTextInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return(WidgetCategory.COMMON_APP_INPUTS);
  }
}
