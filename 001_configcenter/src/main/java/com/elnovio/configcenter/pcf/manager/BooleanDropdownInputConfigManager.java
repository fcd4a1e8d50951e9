/*
 * Renders an editor preview for a boolean dropdown input as a single combo box capped at 200
 * pixels wide. renderConfigForThisManager casts the node, builds the SimpleInputWidgetPanel, wraps
 * the combo box in a JComponentDoppleganger as the content and registers the combo box with the
 * view for refresh. Unlike the alt-user variant, it keeps RefreshableComboBox's default value
 * lookup and has no drop-button image. The other overrides supply the icon, the localized name, a
 * new node and the basic inputs category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.BooleanDropdownInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class BooleanDropdownInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {

    BooleanDropdownInputNode inputNode = (BooleanDropdownInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);

    // The second argument is a run of spaces, the same string the alt-user combo box receives.
    RefreshableComboBox comboBox = new RefreshableComboBox(inputNode, "                      ");
    comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    JComponent comp = comboBox;

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(comp);
    widgetPanel.setContentPanel(doppleganger);
    widgetPanel.getView().addRefreshable(comboBox);    

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("BooleanDropdownInputConfigManager.Boolean_Dropdown");
  }

  @Override
  public PLXMLNode createNewConfig() {
    BooleanDropdownInputNode inputNode = new BooleanDropdownInputNode();
    return inputNode;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
