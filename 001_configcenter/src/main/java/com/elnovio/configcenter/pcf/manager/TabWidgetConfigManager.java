/*
 * Renders a tab node as a panel with a centred label, and supplies its name, icon, empty node and
 * tab-bar category. The label overrides getValue. It evaluates the tab's label expression together
 * with the tab's id, and falls back to the default text when the result is empty. The label is
 * registered with the view as a refreshable, and its value comes from the node through getValue
 * rather than being fixed text.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TabNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;

public class TabWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel tab = new XMLNodePanel(builder, this, configToRender,
            parentPanel, viewParent, viewConstraints);
    
    // With no view the panel is returned without a label or layout change.
    if (tab.getView() != null) {
      // FlowLayout.CENTER keeps the label centred horizontally in the tab.
      tab.getView().setLayout(new FlowLayout(FlowLayout.CENTER));

      final RefreshableLabel label = new RefreshableLabel(configToRender, PCFBundle.message("TabWidgetConfigManager._tab_")) {
        @Override
        public String getValue(PLXMLNode node) {
          // The cast assumes the node is a TabNode; any other PLXMLNode here throws
          // ClassCastException.
          final TabNode config = (TabNode) node;

          // Unlike the link manager, the second evalExpr argument is the tab's id, not the label
          // again.
          final String strVal = StudioPCFConfigManager.evalExpr(config.getLabel(), config.getId());
          // StringUtils.isEmpty treats null and "" alike, so both show the default text.
          return StringUtils.isEmpty(strVal) ? getDefaultValue() : strVal;
        }
      };
      tab.getView().add(label);
      tab.getView().addRefreshable(label);
    }

    return tab;
  }

  public String getWidgetName() {
    return PCFBundle.message("TabWidgetConfigManager.Tab");
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TAB;
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TabNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TAB_BAR;
  }
}
