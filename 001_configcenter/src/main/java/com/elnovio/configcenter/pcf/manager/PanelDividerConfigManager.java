/*
 * Handles panel divider nodes. It renders each one as a bare XMLNodePanel holding a one-pixel
 * black line, and creates an empty PanelDividerNode for the PANEL_LAYOUT palette category. No
 * container panel is used, so the divider has no child widgets.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.PanelDividerNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class PanelDividerConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // A plain XMLNodePanel is used instead of a container panel.
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    // If the panel has no view, it is returned without a line.
    if(panel.getView() != null) {
    panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
    // The 3-pixel empty top and bottom inner border puts space between the line and the widgets
    // above and below it.
    panel.getView().setInnerBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
    JPanel line = new JPanel();
    // Height is fixed at 1; the unbounded maximum width lets the PAGE_AXIS BoxLayout stretch the
    // line across the whole view.
    line.setPreferredSize(new Dimension(0, 1));
    line.setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
    line.setBackground(Color.BLACK);
    panel.getView().add(line);
    }

    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PANEL_DIVIDER;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PanelDividerConfigManager.Panel_Divider");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new PanelDividerNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }
}
