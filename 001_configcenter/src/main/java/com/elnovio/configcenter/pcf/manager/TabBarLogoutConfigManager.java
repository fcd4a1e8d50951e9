/*
 * Renders a tab-bar logout node as a panel with one label, and supplies its name, icon, empty node
 * and tab-bar category. Unlike the tab-bar link manager, the look is chosen once, when the panel
 * is rendered. A non-null style class gives a grey button-style label; otherwise the label gets a
 * blue link style. In both branches the label's getLabel reads the node's LABEL attribute. The
 * label is added to the view, the view is sized to it, and then the label is registered as a
 * refreshable.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.LinkNode;
import com.elnovio.pl.web.schema.current.TabBarLogoutNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.plaf.basic.BasicBorders;

public class TabBarLogoutConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender,
            parentPanel, viewParent, viewConstraints);

    // A null view means nothing is drawn; the panel comes back without a label.
    if (returnPanel.getView() != null) {
      // Read only here, at render time, so the choice between button and link look is fixed for
      // this label.
      if (configToRender.getAttributeValue(LinkNode.STYLE_CLASS) != null) {
        // getLabel reads the LABEL attribute directly, with no evalExpr step as in the link
        // manager.
        final RefreshableLabel linkButton = new RefreshableLabel(configToRender, PCFBundle.message("TabBarLogoutConfigManager._Logout_")) {
          @Override
          public String getLabel(PLXMLNode node) {
            return node.getAttributeValue(TabBarLogoutNode.LABEL);
          }
        };
        linkButton.setBorder(BasicBorders.getButtonBorder());
        // Light grey (0.9f per channel, about 230 of 255), painted because setOpaque(true)
        // follows.
        linkButton.setBackground(new Color(0.9f, 0.9f, 0.9f));
        linkButton.setOpaque(true);
        // Width capped at 200 pixels, height unbounded.
        linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(linkButton);
        // The view takes the label's preferred size as measured now, after the button border is
        // set.
        returnPanel.getView().setPreferredSize(linkButton.getPreferredSize());
        returnPanel.getView().addRefreshable(linkButton);

      } else {
        final RefreshableLabel link = new RefreshableLabel(configToRender, PCFBundle.message("TabBarLogoutConfigManager._Logout_")) {
          @Override
          public String getLabel(PLXMLNode node) {
            return node.getAttributeValue(TabBarLogoutNode.LABEL);
          }
        };
        // The link look leaves JLabel's default non-opaque state, so no background is painted;
        // only the border and blue text (40, 40, 240) are set.
        link.setBorder(new PartialLineBorder(2));
        link.setForeground(new Color(40, 40, 240));
        link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(link);
        returnPanel.getView().setPreferredSize(link.getPreferredSize());
        returnPanel.getView().addRefreshable(link);
      }
    }
    return returnPanel;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TabBarLogoutConfigManager.Tab_Bar_Logout_Link");
  }

  @Override
  public ImageIcon getIcon() {
    // Shares the TAB_LINK icon with the tab-bar link manager.
    return StudioIcons.TAB_LINK;
  }

  @Override
  public PLXMLNode createNewConfig() {
    // Each call returns a new, empty TabBarLogoutNode.
    return new TabBarLogoutNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TAB_BAR;
  }
}
