/*
 * Renders a choice node as a vertical container panel whose first component is a radio button. It
 * also supplies the new-node factory, name, icon and input-layout category. The radio button is
 * only drawn: it is not registered as a refreshable and reads no attribute of the node.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ChoiceNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JRadioButton;

public class ChoiceConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    JRadioButton actualRadio = new JRadioButton();
    // Making the button non-opaque lets the container's background show behind it.
    actualRadio.setOpaque(false);
    // The radio button is wrapped in a JComponentDoppleganger rather than added directly.
    JComponentDoppleganger radio = new JComponentDoppleganger(actualRadio);
    // Index 0 places the radio button before any components the container already holds, at the
    // top of the vertical stack.
    panel.getView().add(radio, 0);

    return panel;
  }

  public PLXMLNode createNewConfig() {
    return new ChoiceNode();
  }

  public String getWidgetName() {
    return PCFBundle.message("ChoiceConfigManager.Choice");
  }

  public ImageIcon getIcon() {
    return StudioIcons.CHOICE;
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }
}
