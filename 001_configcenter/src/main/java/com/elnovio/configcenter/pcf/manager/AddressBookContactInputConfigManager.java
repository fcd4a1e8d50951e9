/*
 * Renders an address book contact input node as a simple input widget whose content is a white
 * strip holding a text field and a drop-button image. The node is cast to
 * AddressBookContactInputNode first, so any other node type throws a ClassCastException. The
 * manager also supplies the dropdown palette icon, the bundle name, a new-node factory and the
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
import com.elnovio.pl.web.schema.current.AddressBookContactInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class AddressBookContactInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    AddressBookContactInputNode inputNode = (AddressBookContactInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // The plain RefreshableTextField is used with no getValue override, so it shows whatever that
    // class reads by default; configToRender is the same object as inputNode.
    RefreshableTextField textField = new RefreshableTextField(configToRender);
    // Caps the width at 200 pixels and leaves the height unbounded.
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    // The drop button is a static image in an opaque ImagePanel, with no listener.
    ImagePanel dropBtn = new ImagePanel(StudioIcons.DROP_BUTTON);
    dropBtn.setOpaque(true);
    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(dropBtn);
    container.setBackground(Color.WHITE);
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppleganger);
    // Only the text field is registered for refresh; the drop image never changes.
    widgetPanel.getView().addRefreshable(textField);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return (StudioIcons.DROPDOWN);
  }

  public String getWidgetName() {
    return PCFBundle.message("AddressBookContactInputConfigManager.Address_Book_");
  }

  public PLXMLNode createNewConfig() {
    return new AddressBookContactInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return (WidgetCategory.COMMON_APP_INPUTS);
  }
}
