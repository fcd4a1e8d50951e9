/*
 * Renders an editor preview for an assignee cell: a text field showing the node's VALUE attribute,
 * looked up by the ValueCellTypeNode constant, beside a picker image. The field and image sit in a
 * transparent flow panel inside a black-bordered cell view. renderCellConfig creates the
 * XMLNodePanel first and adds content only when that panel has a view. The remaining overrides
 * give the icon, the localized name, a new AssigneeCellNode and the common cells category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.AssigneeCellNode;
import com.elnovio.pl.web.schema.current.ValueCellTypeNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class AssigneeCellConfigManager extends CellTypeConfigManager {

  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    // When the panel comes back without a view, nothing is built and the bare panel is returned,
    // so every getView call below stays inside this guard.
    if (panel.getView() != null) {
      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      RefreshableTextField textField = new RefreshableTextField(configToRender) {

        @Override
        public String getValue(PLXMLNode node) {
          return node.getAttributeValue(ValueCellTypeNode.VALUE);
        }
      };
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      ImagePanel dropBtn = new ImagePanel(StudioIcons.PICKER);

      dropBtn.setOpaque(true);

      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      // Left transparent, unlike the white input variants, so the cell view's own background shows
      // behind the field and the picker.
      container.setOpaque(false);

      JComponent comp = container;

      JComponentDoppleganger doppleganger = new JComponentDoppleganger(comp);
      panel.getView().add(doppleganger);
      panel.getView().addRefreshable(textField);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.CELL_TEXT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("AssigneeCellConfigManager.Assignee_Cell");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new AssigneeCellNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_CELLS;
  }
}
