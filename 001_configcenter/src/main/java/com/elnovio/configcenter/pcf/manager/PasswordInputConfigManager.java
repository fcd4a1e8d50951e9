/*
 * Handles password input nodes. Each one is rendered as a SimpleInputWidgetPanel whose content is
 * a JComponentDoppleganger wrapping a JPasswordField that has text in it, and the manager creates
 * empty PasswordInputNodes for the COMMON_APP_INPUTS category. The label, icon and category come
 * from the PCF message bundle, StudioIcons and WidgetCategory.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.PasswordInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPasswordField;

public class PasswordInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast assumes only PasswordInputNode instances reach this manager; any other node type
    // throws a ClassCastException.
    PasswordInputNode node = (PasswordInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, node, parentPanel, viewParent, viewConstraints);
    // A JPasswordField draws echo characters instead of its text, so giving it non-empty text
    // makes the preview show masked characters rather than an empty field.
    JPasswordField passwordField = new JPasswordField("testtest");
    widgetPanel.setContentPanel(new JComponentDoppleganger(passwordField));
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PASSWORD;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PasswordInputConfigManager.Password_Input");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new PasswordInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
