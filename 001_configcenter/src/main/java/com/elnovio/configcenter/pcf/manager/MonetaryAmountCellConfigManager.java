/*
 * Draws a monetary amount cell as a black-bordered XMLNodePanel, with a "$" label to the left of a
 * fake text box built from the node. It overrides renderCellConfig from CellTypeConfigManager. It
 * also supplies the currency-cell icon, the localized name, a new MonetaryAmountCellNode and the
 * BASIC_CELLS category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.MonetaryAmountCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class MonetaryAmountCellConfigManager extends CellTypeConfigManager {

  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {

    // Create Basic Style for a cell, but this has a special $ at the beginning.
    XMLNodePanel widgetPanel = new XMLNodePanel(builder,
        this,
        configToRender,
        parentPanel,
        viewParent,
        viewConstraints);
    // All decoration is skipped when there is no view, and the bare panel is still returned.
    if(widgetPanel.getView()!=null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      // This wrapper is transparent, has a 2-pixel empty border on every side and uses
      // BorderLayout. The "$" label takes West and the fake text box fills Center, so the box gets
      // the width the label leaves.
      JPanel outerPanel = new JPanel();
      outerPanel.setOpaque(false);
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      outerPanel.setLayout(new BorderLayout());
      JLabel label = new JLabel("$");
      outerPanel.add(label,"West");

      JPanel innerPanel = makeFakeTextbox(configToRender, 25);
      outerPanel.add(innerPanel, "Center");
      widgetPanel.getView().add(outerPanel);
    }

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL_CURRENCY;
  }

  public String getWidgetName() {
    return PCFBundle.message("MonetaryAmountCellConfigManager.Multicurrency_Amount_Cel");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new MonetaryAmountCellNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }

}
