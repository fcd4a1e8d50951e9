/*
 * Renders an editor preview for a boolean radio input as two radio buttons, yes and no, laid out
 * in a row or a column depending on the node's STACKED attribute. renderConfigForThisManager casts
 * the node, builds the SimpleInputWidgetPanel and places both buttons in a white BoxLayout panel
 * wrapped by a JComponentDoppleganger. It registers each button with the view separately so both
 * can refresh. The other overrides supply the radio icon, the localized name, a new node and the
 * basic inputs category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.BooleanRadioInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class BooleanRadioInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {

    BooleanRadioInputNode inputNode = (BooleanRadioInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // The yes button keeps RefreshableRadioButton's default label lookup and gets a localized Yes
    // string as its second argument.
    RefreshableRadioButton yes = new RefreshableRadioButton(configToRender, PCFBundle.message("BooleanRadioInputConfigManager.Yes"));
    yes.setBackground(Color.WHITE);
    // The no button overrides getLabel to read FALSE_LABEL from the node, so the two buttons take
    // their text from different attributes.
    RefreshableRadioButton no = new RefreshableRadioButton(configToRender, PCFBundle.message("BooleanRadioInputConfigManager.No")) {
      @Override
      protected String getLabel(PLXMLNode node) {
        return node.getAttributeValue(BooleanRadioInputNode.FALSE_LABEL);
      }
    };
    no.setBackground(Color.WHITE);

    // The match ignores case, so "TRUE" or "true" stacks the buttons; a missing attribute gives
    // null, which equalsIgnoreCase never matches, so the buttons default to a row.
    boolean stacked = "true".equalsIgnoreCase(configToRender.getAttributeValue(BooleanRadioInputNode.STACKED));
    JPanel container = new JPanel();
    container.setLayout(new BoxLayout(container, stacked ? BoxLayout.PAGE_AXIS : BoxLayout.LINE_AXIS));
    container.add(yes);
    container.add(no);

    container.setBackground(Color.WHITE);

    JComponent comp = container;

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(comp);
    widgetPanel.setContentPanel(doppleganger);
    widgetPanel.getView().addRefreshable(yes);    
    widgetPanel.getView().addRefreshable(no);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.RADIO;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("BooleanRadioInputConfigManager.Boolean_Radio_Butto");
  }

  @Override
  public PLXMLNode createNewConfig() {
    BooleanRadioInputNode inputNode = new BooleanRadioInputNode();
    return inputNode;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
