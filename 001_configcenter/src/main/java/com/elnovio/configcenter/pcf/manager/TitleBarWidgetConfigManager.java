/*
 * Renders a title bar widget in the page editor as a horizontal container showing its title and,
 * when one is set, its subtitle. The title label is registered for refresh, so it re-reads the
 * TITLE attribute from the node. The subtitle expression is evaluated once, when the panel is
 * built. The class also supplies the palette icon, the display name, the category and an empty
 * TitleBarNode for new widgets.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TitleBarNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class TitleBarWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                        PCFWidgetContainerPanel parentPanel,
                                        Container viewParent,
                                        Object viewConstraints,
                                        PCFBuilder builder) {
    PCFWidgetContainerPanel panel =
      createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
    // The labels are only added when the base panel has a view; otherwise the bare panel is
    // returned as built.
    if (panel.getView() != null) {
      // The cast throws ClassCastException if this manager is handed a node that is not a
      // TitleBarNode.
      TitleBarNode titleBar = (TitleBarNode) configToRender;
      String subtitleExpr = (String) titleBar.getAttributeValue(TitleBarNode.SUBTITLE);
      // The subtitle is optional; a missing attribute skips both the label and its spacer.
      if (subtitleExpr != null) {
        // The evaluated text goes into a plain JLabel that is not passed to addRefreshable, so
        // later edits to the subtitle show only after the panel is rendered again. The localized
        // message goes to evalExpr along with the expression.
        JLabel subtitle = new JLabel(evalExpr(subtitleExpr, PCFBundle.message("TitleBarWidgetConfigManager._subtitle_")));
        subtitle.setFont(subtitle.getFont().deriveFont(10f));
        // Every insert here uses index 0, so each new child lands ahead of the previous one. The
        // subtitle goes in first, then the strut is placed before it, and the title before that.
        // The result is title, 10-pixel strut, subtitle, followed by whatever the view already
        // held.
        panel.getView().add(subtitle, 0);
        panel.getView().add(Box.createHorizontalStrut(10), 0);
      }
      // getLabel pulls the title from the node on each refresh, and the localized text is passed
      // alongside it.
      RefreshableLabel label = new RefreshableLabel(configToRender, PCFBundle.message("TitleBarWidgetConfigManager._title_")) {
        @Override
        protected String getLabel(PLXMLNode node) {
          return (String) node.getAttributeValue(TitleBarNode.TITLE);
        }
      };
      // The title uses 14pt against the subtitle's 10pt, so it reads as the heading.
      label.setFont(label.getFont().deriveFont(14f));
      panel.getView().add(label, 0);
      panel.getView().addRefreshable(label);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TITLEBAR;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TitleBarWidgetConfigManager.Title_Bar");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TitleBarNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.PANEL_LAYOUT;
  }

}
