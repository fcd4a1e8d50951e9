/*
 * Supplies the typekey input widget. It renders a simple input panel whose content is a
 * width-capped combo box tied to the node and registered for refresh. It also gives the dropdown
 * icon, localized name, a new node and the range-inputs category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TypeKeyInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class TypeKeyInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast requires the node to be a TypeKeyInputNode; any other node type throws
    // ClassCastException before anything is built.
    TypeKeyInputNode inputNode = (TypeKeyInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder,this,inputNode,parentPanel,viewParent,viewConstraints);
    // RefreshableComboBox is used as is, with no getValue override, so it shows whatever the base
    // class reads from the node.
    RefreshableComboBox comboBox = new RefreshableComboBox(inputNode,"");
    comboBox.setMaximumSize(new Dimension(200,Integer.MAX_VALUE));
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(comboBox);
    widgetPanel.setContentPanel(doppleganger);
    // The wrapper is what the content panel displays, but the combo box itself is registered, so
    // refreshes reach it directly.
    widgetPanel.getView().addRefreshable(comboBox);

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TypeKeyInputConfigManager.TypeKey_Input");
  }

  @Override
  public PLXMLNode createNewConfig() {
    TypeKeyInputNode retVal = new TypeKeyInputNode();
    return retVal;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
