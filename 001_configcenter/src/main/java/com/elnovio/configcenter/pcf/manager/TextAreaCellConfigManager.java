/*
 * Renders a text area cell node as a bordered panel holding a fake text box, and supplies its
 * icon, name, empty node and basic-cell category. As a CellTypeConfigManager it overrides
 * renderCellConfig rather than renderConfigForThisManager. A black inner border frames the cell,
 * and a transparent outer panel adds a 2-pixel margin. The fake text box fills that panel's centre
 * and is registered with the view as a refreshable.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TextAreaCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class TextAreaCellConfigManager extends CellTypeConfigManager {

  public XMLNodePanel renderCellConfig(final PCFBuilder builder,
                                       final PLXMLNode configToRender,
                                       final PCFWidgetContainerPanel parentPanel,
                                       final Container viewParent,
                                       final Object viewConstraints) {
    final XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender,
            parentPanel, viewParent, viewConstraints);
    
    // Nothing is built when the panel has no view.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      final JPanel outerPanel = new JPanel();
      // Transparent, so the view's own background shows through the 2-pixel margin.
      outerPanel.setOpaque(false);
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      // BorderLayout lets the fake text box in CENTER take all the space inside the margin.
      outerPanel.setLayout(new BorderLayout());
      
      // Passes 100 to makeFakeTextbox, where the text cell manager passes 25.
      final FakeTextBox innerPanel = makeFakeTextbox(configToRender, 100);
      outerPanel.add(innerPanel, BorderLayout.CENTER);
      widgetPanel.getView().add(outerPanel);
      // Only the inner fake text box is registered; the outer panel and borders stay as built.
      widgetPanel.getView().addRefreshable(innerPanel);
    }
    
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.CELL_TEXTAREA;
  }

  public String getWidgetName() {
    return PCFBundle.message("TextAreaCellConfigManager.Text_Area_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new TextAreaCellNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }

  
}
