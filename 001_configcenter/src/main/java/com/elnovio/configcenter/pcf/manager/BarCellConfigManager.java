/*
 * Renders a static progress-bar preview for a bar cell: a white, black-bordered strip holding a
 * dark green block and a transparent block side by side. renderCellConfig builds the XMLNodePanel
 * and, only when it has a view, adds the strip through a transparent wrapper. Nothing reads the
 * node's attributes, so the bar looks the same for every configuration. The other overrides supply
 * the progress icon, the localized name, a new BarCellNode and the basic cells category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.BarCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class BarCellConfigManager extends CellTypeConfigManager {

  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                       Object viewConstraints) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      // A plain JPanel uses FlowLayout, so wrapping the strip here keeps it at its own size
      // instead of letting the cell view stretch it.
      JPanel wrappingPanel = new JPanel();
      wrappingPanel.setOpaque(false);

      JPanel outerPanel = new JPanel();
      outerPanel.setBackground(Color.WHITE);
      outerPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      outerPanel.setMinimumSize(new Dimension(100, 0));
      outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.LINE_AXIS));

      JPanel innerPanel = new JPanel();
      innerPanel.setBackground(Color.GREEN.darker());
      // Minimum widths of 25 and 75 add up to the outer 100, so at minimum size the green part
      // fills a quarter of the bar.
      innerPanel.setMinimumSize(new Dimension(25, 0));
      outerPanel.add(innerPanel);

      JPanel innerPanel2 = new JPanel();
      innerPanel2.setOpaque(false);
      innerPanel2.setMinimumSize(new Dimension(75, 0));
      outerPanel.add(innerPanel2);

      wrappingPanel.add(outerPanel);
      panel.getView().add(wrappingPanel);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.CELL_PROGRESS;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("BarCellConfigManager.Static_Progress_Cell");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new BarCellNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
