/*
 * Draws a login submit button as a fake button inside a simple input widget panel. An anonymous
 * label subclass reads its text from the node's value attribute and its shortcut from the shortcut
 * attribute. makeFakeButton wraps that label, the result becomes the widget's content, and the
 * view registers it as a refreshable. New configuration starts as a LoginSubmitButtonNode, and no
 * category is given.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ButtonInputNode;
import com.elnovio.pl.web.schema.current.LoginSubmitButtonNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class LoginButtonWidgetConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast requires a ButtonInputNode; any other node type throws ClassCastException here,
    // before any panel is built.
    ButtonInputNode node = (ButtonInputNode) nodeToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, node, parentPanel, viewParent, viewConstraints);
    // The node id is fixed once at construction, while label and shortcut are read again from the
    // node passed to each callback.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(nodeToRender, node.getId()) {

      @Override
      protected String getLabel(PLXMLNode node) {
        return node.getAttributeValue(ButtonInputNode.VALUE);
      }


      @Override
      public String getShortcut(PLXMLNode node) {
        return node.getAttributeValue(ButtonInputNode.SHORTCUT);
      }
    };
    FakeButton btnPanel = makeFakeButton(label);
    widgetPanel.setContentPanel(btnPanel);
    // Registering on the view as well as setting it as content puts the fake button in the view's
    // list of refreshables.
    widgetPanel.getView().addRefreshable(btnPanel);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.BUTTON;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("LoginButtonWidgetConfigManager.Login_Button");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new LoginSubmitButtonNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }
}
