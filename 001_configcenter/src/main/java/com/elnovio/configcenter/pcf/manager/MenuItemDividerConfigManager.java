/*
 * Draws a menu divider as a thin black horizontal rule inside an XMLNodePanel. The view gets a
 * vertical BoxLayout and three pixels of empty space above and below. A single JPanel then serves
 * as the line.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.MenuItemDividerNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class MenuItemDividerConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));

      panel.getView().setInnerBorder(BorderFactory.createEmptyBorder(3,0,3,0));

      JPanel line = new JPanel();
      // A preferred size of 0 by 1 with a maximum of Integer.MAX_VALUE by 1 lets the vertical
      // BoxLayout stretch the line across the view's width while keeping it one pixel tall.
      line.setPreferredSize(new Dimension(0, 1));
      line.setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
      // A JPanel is opaque by default, so its background colour is what paints the line.
      line.setBackground(Color.BLACK);
      panel.getView().add(line);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.MENU_DIVIDER;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MenuItemDividerConfigManager.Menu_Divider");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new MenuItemDividerNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.MENUS;
  }
}
