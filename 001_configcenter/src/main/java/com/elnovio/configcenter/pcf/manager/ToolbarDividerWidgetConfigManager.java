/*
 * Renders a toolbar divider as a thin black bar. The bar is a 2x25 panel inside a transparent node
 * panel, so only the bar itself is drawn. It also supplies the icon, name and toolbars category,
 * and an empty ToolbarDividerNode for new widgets.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ToolbarDividerNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ToolbarDividerWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                        PCFWidgetContainerPanel parentPanel,
                                        Container viewParent,
                                        Object viewConstraints,
                                        PCFBuilder builder) {
    // A plain XMLNodePanel is used rather than a container panel, so the divider cannot hold child
    // widgets.
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      // The wrapper is made transparent so the toolbar background shows around the bar.
      panel.getView().setOpaque(false);
      JPanel innerPanel = new JPanel();
      panel.getView().add(innerPanel);
      // Minimum, preferred and maximum are all set to 2x25, so layout managers that honour these
      // sizes can neither stretch nor shrink the bar. Changing only one of them would let the bar
      // resize.
      innerPanel.setMinimumSize(new Dimension(2, 25));
      innerPanel.setPreferredSize(new Dimension(2, 25));
      innerPanel.setMaximumSize(new Dimension(2, 25));
      innerPanel.setBackground(Color.BLACK);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_DIV;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarDividerWidgetConfigManager.Toolbar_Divider");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new ToolbarDividerNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBARS;
  }

}
