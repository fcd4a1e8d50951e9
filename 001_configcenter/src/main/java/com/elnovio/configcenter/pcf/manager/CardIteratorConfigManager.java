/*
 * Renders a card iterator node the same way as a single card: a vertical container with a border
 * one shade darker than the selected-card color. Creating a new iterator node also adds one empty
 * card child, so a freshly created iterator already holds a card to repeat.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.CardIteratorNode;
import com.elnovio.pl.web.schema.current.CardNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

public class CardIteratorConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
      PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints,
      PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The border is skipped when the panel has no view.
    if (panel.getView() != null) {
      panel.getView().setOuterBorder(new LineBorder(XMLNodeTab.SELECTED_CARD_COLOR.darker()));
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CARD_ITERATOR;
  }

  public String getWidgetName() {
    return PCFBundle.message("CardIteratorConfigManager.Card_Iterator");
  }

  public PLXMLNode createNewConfig() {
    // New iterators start with exactly one card child rather than empty.
    CardIteratorNode iteratorNode = new CardIteratorNode();
    iteratorNode.addChild(new CardNode());
    return iteratorNode;
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.CARD_VIEWS;
  }
}
