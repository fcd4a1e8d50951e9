/*
 * Supplies the typekey radio-button input widget. The preview is two placeholder radio buttons
 * side by side on a white panel inside a simple input panel, and it stays the same whatever the
 * node holds. It also gives the radio icon, localized name, a new node and the range-inputs
 * category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TypeKeyRadioInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TypeKeyRadioInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder,this,configToRender,parentPanel,viewParent,viewConstraints);
    // Both buttons get the same literal placeholder caption and are not put in a ButtonGroup;
    // nothing here reads values from the node.
    JRadioButton yes = new JRadioButton("...");
    yes.setBackground(Color.WHITE);
    JRadioButton no = new JRadioButton("...");
    no.setBackground(Color.WHITE);
    // FlowLayout puts the two buttons in one row, in the order they are added.
    JPanel container = new JPanel(new FlowLayout());
    container.add(yes);
    container.add(no);
    // The container is made white as well as each button, so no default panel background shows
    // around them.
    container.setBackground(Color.WHITE);
    // The whole container is wrapped once, not each button, and nothing is registered for refresh.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppleganger);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.RADIO;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TypeKeyRadioInputConfigManager.TypeKey_Radio_Butto");
  }

  @Override
  public PLXMLNode createNewConfig() {
    TypeKeyRadioInputNode retVal = new TypeKeyRadioInputNode();
    return retVal;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
