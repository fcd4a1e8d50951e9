/*
 * Renders a static progress-bar preview for a bar input: a white, black-bordered horizontal strip
 * with a dark green block followed by a transparent one. renderConfigForThisManager casts the node
 * to BarInputNode, builds the SimpleInputWidgetPanel and sets the strip directly as its content.
 * There is no doppleganger wrapper and nothing is registered for refresh, because no part of the
 * strip reads the node. The other overrides give the icon, the localized name, a new node and the
 * basic inputs category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.BarInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class BarInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints,
                                                 PCFBuilder builder) {

    // Only this cast depends on the node; a node of another type throws ClassCastException here.
    BarInputNode inputNode = (BarInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);

    JPanel outerPanel = new JPanel();
    outerPanel.setBackground(Color.WHITE);
    outerPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    outerPanel.setMinimumSize(new Dimension(100, 0));
    outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.LINE_AXIS));

    JPanel innerPanel = new JPanel();
    innerPanel.setBackground(Color.GREEN.darker());
    // Of the 100-pixel minimum width, 25 goes to the green block and the other 75 to the
    // transparent one, giving a bar a quarter full at minimum size.
    innerPanel.setMinimumSize(new Dimension(25, 0));
    outerPanel.add(innerPanel);

    JPanel innerPanel2 = new JPanel();
    innerPanel2.setOpaque(false);
    innerPanel2.setMinimumSize(new Dimension(75, 0));
    outerPanel.add(innerPanel2);

    widgetPanel.setContentPanel(outerPanel);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PCF_PROGRESS;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("BarInputConfigManager.Static_Progress_Input");
  }

  @Override
  public PLXMLNode createNewConfig() {
    BarInputNode inputNode = new BarInputNode();
    return inputNode;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
