/*
 * Renders a text cell node as a black-bordered panel holding a fake text box, and supplies its
 * icon, name, empty node and basic-cell category. When the cell's format type is currency, a "$"
 * prefix is added. A transparent outer panel with a 2-pixel margin holds the prefix in WEST and
 * the text box in CENTER. The format check runs once at render time, and only the fake text box is
 * registered as a refreshable.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TextCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class TextCellConfigManager extends CellTypeConfigManager {
  public TextCellConfigManager() {
  }

  public XMLNodePanel renderCellConfig(final PCFBuilder builder,
                                       final PLXMLNode configToRender,
                                       final PCFWidgetContainerPanel parentPanel,
                                       final Container viewParent,
                                       final Object viewConstraints) {
    final XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender,
            parentPanel, viewParent, viewConstraints);

    // No view means nothing is built and the bare panel is returned.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      
      final JPanel outerPanel = new JPanel();
      outerPanel.setOpaque(false);
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      outerPanel.setLayout(new BorderLayout());
      
      // Calling equals on the literal means a null format attribute simply skips the prefix. The
      // match is exact and case-sensitive, so "Currency" would not add it.
      if ("currency".equals(configToRender.getAttributeValue(TextCellNode.FORMAT_TYPE))) {
        // The prefix is a fixed dollar sign, not taken from the node.
        final JLabel label = new JLabel("$");
        outerPanel.add(label, BorderLayout.WEST);
      }
      // 25 here, against 100 in the text area cell and input managers.
      final FakeTextBox innerPanel = makeFakeTextbox(configToRender, 25);
      outerPanel.add(innerPanel, BorderLayout.CENTER);

      widgetPanel.getView().add(outerPanel);
      // Only the text box is registered; the "$" label stays as decided above even if the format
      // type changes later.
      widgetPanel.getView().addRefreshable(innerPanel);
    }

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL_TEXT;
  }

  public String getWidgetName() {
    return PCFBundle.message("TextCellConfigManager.Text_Cell");
  }

  public PLXMLNode createNewConfig() {
    final TextCellNode inputNode = new TextCellNode();
    return inputNode;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }

}
