/*
 * Renders an editor preview for an alt-user-input node: a combo box showing the node's VALUE
 * attribute, followed by a drop-button image, inside a white flow panel.
 * renderConfigForThisManager builds the SimpleInputWidgetPanel, wraps that row in a
 * JComponentDoppleganger as its content, and registers the combo box with the view through
 * addRefreshable. The other overrides supply the palette icon, the localized name, a blank node
 * for new widgets and the common inputs category the widget is listed under.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.AltUserInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class AltUserInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, final PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints,
                                                 PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    JComponent comp;
    // The anonymous subclass replaces the default value lookup so the box shows the node's VALUE
    // attribute; the second argument is a run of spaces passed as is.
    RefreshableComboBox comboBox = new RefreshableComboBox(configToRender, "                      ") {

      @Override
      public String getValue(PLXMLNode node) {
        return node.getAttributeValue(AltUserInputNode.VALUE);
      }
    };
    // Caps the width at 200 pixels while leaving the height unbounded.
    comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    ImagePanel dropBtn = new ImagePanel(StudioIcons.DROP_BUTTON);
    dropBtn.setOpaque(true);

    JPanel container = new JPanel(new FlowLayout());
    container.add(comboBox);
    container.add(dropBtn);
    container.setBackground(Color.WHITE);

    comp = container;

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(comp);
    widgetPanel.setContentPanel(doppleganger);
    // The combo box, not the doppleganger wrapper, is registered, since it is the part that reads
    // from the node.
    widgetPanel.getView().addRefreshable(comboBox);    

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("AltUserInputConfigManager.Alt_User_Input");
  }

  @Override
  public PLXMLNode createNewConfig() {
    AltUserInputNode inputNode = new AltUserInputNode();
    return inputNode;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
