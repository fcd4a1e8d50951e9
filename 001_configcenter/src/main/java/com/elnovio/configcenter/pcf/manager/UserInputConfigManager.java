/*
 * Supplies the user-input widget. Its preview is a combo box showing the node's VALUE attribute
 * next to a drop-button image, both on a white flow-laid panel inside a simple input panel. The
 * combo box is registered for refresh. The icon, name, a new node and the common-app-inputs
 * category complete the manager.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.UserInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class UserInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder,this,configToRender,parentPanel, viewParent,viewConstraints);
    // A string of spaces, not the empty string the typekey managers pass, goes to the constructor
    // with the node. getValue is overridden to read the VALUE attribute.
    RefreshableComboBox comboBox = new RefreshableComboBox(configToRender,"                      ") {
      @Override
      public String getValue(PLXMLNode node) {
        return node.getAttributeValue(UserInputNode.VALUE);
      }
    };

    // Capped at 200 pixels wide with unbounded height, the same limit the other combo-box managers
    // here use.
    comboBox.setMaximumSize(new Dimension(200,Integer.MAX_VALUE));
    ImagePanel dropBtn = new ImagePanel(StudioIcons.DROP_BUTTON);
    // setOpaque(true) makes the image panel paint its own background instead of letting the
    // container show through.
    dropBtn.setOpaque(true);
    JPanel container = new JPanel(new FlowLayout());
    container .add(comboBox);
    container.add(dropBtn);
    container.setBackground(Color.WHITE);
    // The whole row is wrapped as one content panel. Only the combo box is registered for refresh,
    // so the drop-button image stays static.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel .setContentPanel(doppleganger);
    widgetPanel.getView().addRefreshable(comboBox);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.DROPDOWN;
  }

  public String getWidgetName() {
    return PCFBundle.message("UserInputConfigManager.User_Input");
  }

  public PLXMLNode createNewConfig() {
    final UserInputNode retVal = new UserInputNode();

    return retVal;
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
