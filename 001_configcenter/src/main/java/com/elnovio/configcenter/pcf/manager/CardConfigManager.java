/*
 * Renders a card node as a vertical container panel framed by a line border one shade darker than
 * the selected-card color. It also supplies the card widget's icon, localized name, category and a
 * new empty card node.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.CardNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

public class CardConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
      PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints,
      PCFBuilder builder) {
    PCFWidgetContainerPanel panel =
        createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class,
            Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The view can be null, so the border is set only when a view exists; the panel is returned
    // either way.
    if (panel.getView() != null) {
      panel.getView().setOuterBorder(new LineBorder(XMLNodeTab.SELECTED_CARD_COLOR.darker()));
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CARD;
  }

  public String getWidgetName() {
    return PCFBundle.message("CardConfigManager.Card");
  }

  public PLXMLNode createNewConfig() {
    return new CardNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.CARD_VIEWS;
  }

  /**
   * Supplies "Card" as the required suffix for this widget type; the card iterator manager in this
   * package does not override it.
   */
  protected String getRequiredSuffix() {
    return "Card";
  }
}
