/*
 * Supplies the designer's widget for a range table cell, drawn as a black-bordered combo box whose
 * first entry comes from the node's RangeCellNode.VALUE attribute. The box is registered with the
 * view as a refreshable, so a refresh can rebuild its items from the node. The other methods give
 * the icon, the name, a new RangeCellNode, and the basic-cells category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.RangeCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

public class RangeCellConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder context) {
    XMLNodePanel xmlNodePanel = new XMLNodePanel(context, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When the panel has no view, all decoration is skipped and the bare panel is returned.
    if(xmlNodePanel.getView() != null) {
      xmlNodePanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      // The variable is named checkbox but holds a RefreshableComboBox. The overridden getValue
      // reads RangeCellNode.VALUE instead of the default ValueInputTypeNode.VALUE, and the run of
      // spaces becomes the second item on every fill.
      RefreshableComboBox checkbox = new RefreshableComboBox(configToRender, "                      ") {
        public String getValue(PLXMLNode node) {
          return node.getAttributeValue(RangeCellNode.VALUE);
        }
      };
      // Caps the width at 200 pixels and leaves the height unbounded, so a layout cannot stretch
      // the box to any width it likes.
      checkbox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      JComponentDoppleganger doppleganger = new JComponentDoppleganger(checkbox);
      xmlNodePanel.getView().add(doppleganger);
      // Registration lets a view refresh clear and refill the items from the current attribute;
      // without it the box keeps the value it read at construction.
      xmlNodePanel.getView().addRefreshable(checkbox);
    }
    return xmlNodePanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL_DROPDOWN;
  }

  public String getWidgetName() {
    return PCFBundle.message("RangeCellConfigManager.Range_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new RangeCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
