/*
 * Draws an organization cell as a black-bordered XMLNodePanel that holds a text field next to a
 * drop-button image, so it looks like a dropdown. The text field shows the node's VALUE attribute
 * and is registered with the view as refreshable, so it can be updated from the node. The icon is
 * the text-cell icon, new configs are OrgCellNode instances, and the category is COMMON_APP_CELLS.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.OrgCellNode;
import com.elnovio.pl.web.schema.current.ValueCellTypeNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class OrgCellConfigManager extends CellTypeConfigManager {

  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {

    // Create Basic Style for a cell, but this has a text field and a drop button, to simulate a dropdown.
    XMLNodePanel widgetPanel = new XMLNodePanel(builder,
        this,
        configToRender,
        parentPanel,
        viewParent,
        viewConstraints);
    if(widgetPanel.getView()!=null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      // getValue is overridden to read the ValueCellTypeNode.VALUE attribute; the input version
      // keeps RefreshableTextField's own getValue.
      RefreshableTextField textField = new RefreshableTextField(configToRender) {
        @Override
        public String getValue(PLXMLNode node) {
          return node.getAttributeValue(ValueCellTypeNode.VALUE);
        }
      };

      // This caps the field at 200 pixels wide and leaves its height unbounded.
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

      ImagePanel dropBtn = new ImagePanel(StudioIcons.DROP_BUTTON);
      dropBtn.setOpaque(true);

      // The field and the button sit in a transparent FlowLayout panel, which is wrapped in a
      // JComponentDoppleganger before it goes into the view. Only the text field itself is
      // registered for refresh.
      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      container.setOpaque(false);

      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
      widgetPanel.getView().add(doppleganger);
      widgetPanel.getView().addRefreshable(textField);
    }

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL_TEXT;
  }

  public String getWidgetName() {
    return PCFBundle.message("OrgCellConfigManager.Organization_Cell");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new OrgCellNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_CELLS;
  }

}
