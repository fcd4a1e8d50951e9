/*
 * Supplies the designer's widget for a range radio-button input. It builds a
 * SimpleInputWidgetPanel around the RangeRadioInputNode whose content is a white flow panel of two
 * radio buttons labeled "...", wrapped in a JComponentDoppleganger. The buttons are fixed
 * placeholders: they are not tied to the node or registered as refreshable. The icon, localized
 * name, a new RangeRadioInputNode, and the range-inputs category come from the other methods.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.RangeRadioInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RangeRadioInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder context) {
    // The cast fails with ClassCastException on any other node type.
    RangeRadioInputNode inputNode = (RangeRadioInputNode) configToRender;
    SimpleInputWidgetPanel jComponents = new SimpleInputWidgetPanel(context, this, inputNode, parentPanel, viewParent, viewConstraints);

    // The same two-button mock-up as the range radio cell; this widget differs only in using the
    // plain radio icon.
    JRadioButton jRadioButton = new JRadioButton("...");
    jRadioButton.setBackground(Color.WHITE);
    JRadioButton jRadioButton2 = new JRadioButton("...");
    jRadioButton2.setBackground(Color.WHITE);
    JPanel panel = new JPanel(new FlowLayout());
    panel.add(jRadioButton);
    panel.add(jRadioButton2);
    panel.setBackground(Color.WHITE);
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(panel);
    jComponents.setContentPanel(doppleganger);
    return jComponents;

  }
  public ImageIcon getIcon() {
    return StudioIcons.RADIO;
  }

  public String getWidgetName() {
    return PCFBundle.message("RangeRadioInputConfigManager.Range_Radio_Button_In");
  }

  public PLXMLNode createNewConfig() {
    return new RangeRadioInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
