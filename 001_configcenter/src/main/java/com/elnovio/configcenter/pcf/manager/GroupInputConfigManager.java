/*
 * Renders a group input node as a dropdown preview: a refreshable combo box showing the node's
 * value attribute beside a drop-button image, inside a white flow panel. That panel is wrapped in
 * a JComponentDoppleganger, which becomes the input widget's content. The combo box is registered
 * with the widget's view so it rereads the value on refresh.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.GroupInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class GroupInputConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    // The run of spaces is passed as the combo box's second constructor argument. The displayed
    // value comes from getValue, which reads the node passed at each call.
    final RefreshableComboBox comboBox = new RefreshableComboBox(configToRender, "                      ") {
      @Override
      public String getValue(PLXMLNode node) {
        return node.getAttributeValue(GroupInputNode.VALUE);
      }
    };
    // Caps the width at 200 while leaving the height unbounded.
    comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    ImagePanel dropBtn = new ImagePanel(StudioIcons.DROP_BUTTON);
    dropBtn.setOpaque(true);

    JPanel container = new JPanel(new FlowLayout());
    container.add(comboBox);
    container.add(dropBtn);
    container.setBackground(Color.WHITE);
    // setContentPanel receives this doppleganger, not the flow panel it wraps.
    final JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

    widgetPanel.setContentPanel(doppleganger);
    // Only the combo box is registered, since the drop-button image comes from a fixed icon and
    // does not depend on the node.
    widgetPanel.getView().addRefreshable(comboBox);
    
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.DROPDOWN;
  }

  public String getWidgetName() {
    return PCFBundle.message("GroupInputConfigManager.Group_Input");
  }

  public PLXMLNode createNewConfig() {
    return new GroupInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
