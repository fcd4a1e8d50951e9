/*
 * Renders a tab-bar link node in the designer as a panel holding one label, and supplies the
 * widget's name, icon, empty node and tab-bar category. The label restyles itself in refresh().
 * Its text is the node's label attribute run through evalExpr, or the default text when that
 * result is empty. A style class selects a grey button look; without one the label gets a blue
 * link look. refresh() reads the node afresh each time, so both text and look follow the node's
 * current attributes once the view refreshes the label.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.LinkNode;
import com.elnovio.pl.web.schema.current.TabBarLinkNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicBorders;

import org.apache.commons.lang.StringUtils;

public class TabBarLinkConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender,
            parentPanel, viewParent, viewConstraints);

    // With no view there is nothing to draw into, so the bare panel is returned and no label is
    // made.
    if (returnPanel.getView() != null) {
      final RefreshableLabel label = new RefreshableLabel(configToRender, PCFBundle.message("TabBarLinkConfigManager._link_")) {
        @Override
        public void refresh() {
          final PLXMLNode node = getNode();
          // The same attribute value is passed as both arguments of evalExpr; a null or "" result
          // (StringUtils.isEmpty) falls back to getDefaultValue().
          String label = StudioPCFConfigManager.evalExpr(node.getAttributeValue(TabBarLinkNode.LABEL),
                  node.getAttributeValue(TabBarLinkNode.LABEL));
          this.setText(StringUtils.isEmpty(label) ? getDefaultValue() : label);

          // Only presence matters: any non-null style class gives the button look. The test is
          // repeated on every refresh, so adding or removing the attribute switches the look.
          if (node.getAttributeValue(LinkNode.STYLE_CLASS) != null) {
            this.setBorder(BasicBorders.getButtonBorder());
            // 0.9f per channel is a light grey, about 230 of 255, painted because setOpaque(true)
            // follows.
            this.setBackground(new Color(0.9f, 0.9f, 0.9f));
            this.setForeground(UIManager.getColor("Label.foreground"));
            this.setOpaque(true);
            // Width is capped at 200 pixels while height stays unbounded; the other branch uses
            // the same cap.
            this.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
            // Border and colour changes alter the label's preferred size, so the view is resized
            // after each restyle; both branches do this.
            returnPanel.getView().setPreferredSize(getPreferredSize());
          } else {
            // Link look: a partial line border, blue text (40, 40, 240) and no painted background,
            // which undoes setOpaque(true) if the other branch ran earlier.
            this.setBorder(new PartialLineBorder(2));
            this.setForeground(new Color(40, 40, 240));
            this.setOpaque(false);
            this.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
            returnPanel.getView().setPreferredSize(getPreferredSize());
          }
        }
      };
      returnPanel.getView().add(label);
      // Added for display and registered with addRefreshable so the view can call refresh() on it.
      returnPanel.getView().addRefreshable(label);
      // Size the view to fit the label
      returnPanel.getView().setPreferredSize(label.getPreferredSize());
    }
    return returnPanel;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TabBarLinkConfigManager.Tab_Bar_Link");
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TAB_LINK;
  }

  @Override
  public PLXMLNode createNewConfig() {
    // Each call returns a new, empty TabBarLinkNode.
    return new TabBarLinkNode();
  }

  @Override
  public WidgetCategory getCategory() {
    // Shares the TAB_BAR category with the tab, logout and unsaved-work managers.
    return WidgetCategory.TAB_BAR;
  }
}
