/*
 * Draws a picker cell on the PCF editor canvas as a text field beside a drop-button image inside a
 * black-bordered view. It also supplies the icon, localized name, blank node and palette category
 * for picker cells. renderCellConfig builds an XMLNodePanel for the node and fills it only when
 * that panel has a view, but returns the panel either way. The text field is registered as a
 * refreshable so that view refreshes can update it from the node's VALUE attribute.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.PickerCellNode;
import com.elnovio.pl.web.schema.current.ValueCellTypeNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class PickerCellConfigManager extends CellTypeConfigManager {
  @Override
  public XMLNodePanel renderCellConfig(final PCFBuilder builder, final PLXMLNode configToRender, final PCFWidgetContainerPanel parentPanel, final Container viewParent, final Object viewConstraints) {

    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      // The anonymous override reads the VALUE attribute of whatever node it is handed, so the
      // field shows the cell's value expression on each refresh.
      RefreshableTextField textField = new RefreshableTextField(configToRender) {
        @Override
        public String getValue(PLXMLNode node) {
          return node.getAttributeValue(ValueCellTypeNode.VALUE);
        }
      };
      // Caps the width at 200 pixels and leaves the height unbounded, so layouts that honor
      // maximum size cannot stretch the field across the cell.
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      ImagePanel dropBtn = new ImagePanel(StudioIcons.DROP_BUTTON);
      dropBtn.setOpaque(true);
      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      container.setOpaque(false);

      // The Swing container is wrapped in a doppleganger before it is added to the view, so the
      // text field is registered with addRefreshable on its own afterwards.
      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
      widgetPanel.getView().add(doppleganger);
      widgetPanel.getView().addRefreshable(textField);
    }
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.CELL_PICKER;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PickerCellConfigManager.Picker_Cell");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new PickerCellNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
