/*
 * Renders an input divider as a one-pixel black rule inside an XMLNodePanel, and lists it in the
 * INPUT_LAYOUT palette category with InputDividerNode as its new config. Nothing is added when the
 * panel has no view.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.InputDividerNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class InputDividerConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    if (panel.getView() != null) {
      // A page-axis BoxLayout stacks the rule vertically and honours its maximum size, so the rule
      // can stretch sideways.
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
      // Adds three pixels of empty space above and below the rule, and none at the sides.
      panel.getView().setInnerBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
      JPanel line = new JPanel();
      // The preferred width is 0 but the maximum width is Integer.MAX_VALUE, so the box layout
      // widens the line to the available width while its height stays at exactly 1.
      line.setPreferredSize(new Dimension(0, 1));
      line.setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
      line.setBackground(Color.BLACK);
      panel.getView().add(line);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.INPUT_DIVIDER;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("InputDividerConfigManager.Input_Divider");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new InputDividerNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }

}
