/*
 * Renders a tab-bar unsaved-work node as a panel with one fixed label, and supplies its name,
 * icon, empty node and tab-bar category. The label is a plain JLabel with localized text, so no
 * node attribute feeds its text and it is never registered as a refreshable. The only attribute
 * read is the style class, once at render time. It picks between a grey button look and a blue
 * link look.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.LinkNode;
import com.elnovio.pl.web.schema.current.TabBarUnsavedWorkNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicBorders;

public class TabBarUnsavedWorkConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender,
            parentPanel, viewParent, viewConstraints);

    // Nothing is added when the panel has no view.
    if (returnPanel.getView() != null) {
      // Any non-null style class value selects the button look; a null attribute selects the link
      // look.
      if (configToRender.getAttributeValue(LinkNode.STYLE_CLASS) != null) {
        // Unlike the link and logout managers this is a plain JLabel and is not registered with
        // addRefreshable.
        final JLabel linkButton = new JLabel(PCFBundle.message("TabBarUnsavedWorkConfigManager.Unsaved_Work"));
        linkButton.setBorder(BasicBorders.getButtonBorder());
        // 0.9f per channel is a light grey; setOpaque(true) below makes it painted.
        linkButton.setBackground(new Color(0.9f, 0.9f, 0.9f));
        linkButton.setOpaque(true);
        // Width capped at 200 pixels, height unbounded.
        linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(linkButton);
        // The view is sized to the label's preferred size, measured after the border is set.
        returnPanel.getView().setPreferredSize(linkButton.getPreferredSize());

      } else {
        final JLabel link = new JLabel(PCFBundle.message("TabBarUnsavedWorkConfigManager.Unsaved_Work"));
        // Link look: partial line border and blue text (40, 40, 240), with the label's default
        // opacity.
        link.setBorder(new PartialLineBorder(2));
        link.setForeground(new Color(40, 40, 240));
        link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(link);
        returnPanel.getView().setPreferredSize(link.getPreferredSize());

      }
    }
    return returnPanel;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TabBarUnsavedWorkConfigManager.Tab_Bar_Unsaved_Wor");
  }

  @Override
  public ImageIcon getIcon() {
    // TAB_UNSAVED is this widget's own icon, not the TAB_LINK icon used by the link and logout
    // managers.
    return StudioIcons.TAB_UNSAVED;
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TabBarUnsavedWorkNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TAB_BAR;
  }
}
