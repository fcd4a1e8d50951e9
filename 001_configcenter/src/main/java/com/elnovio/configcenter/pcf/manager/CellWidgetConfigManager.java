/*
 * Renders a basic cell as a black-bordered view that shows the node's value attribute, with a "$"
 * label in front when the format type is currency. It also supplies the cell's icon, localized
 * name, category and a new empty node.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.CellNode;
import com.elnovio.pl.web.schema.current.ValueCellTypeNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class CellWidgetConfigManager extends CellTypeConfigManager{
  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if(panel.getView() != null) {
      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      // valuePos is the child index for the value label: 0 normally, or 1 when a "$" label has
      // already been put at index 0 for a currency cell.
      int valuePos = 0;
      // With the literal first, a missing format attribute just fails the test instead of
      // throwing.
      if("currency".equals(configToRender.getAttributeValue(CellNode.FORMAT_TYPE))) {
        JLabel label = new JLabel("$");
        panel.getView().add(label, 0);
        valuePos++;
      }

      RefreshableLabel label = new RefreshableLabel(configToRender, null) {
        @Override
        protected String getLabel(PLXMLNode node) {
          return node.getAttributeValue(ValueCellTypeNode.VALUE);
        }
      };
      panel.getView().add(label, valuePos);
      // Registered as refreshable so the shown value follows edits to the value attribute.
      panel.getView().addRefreshable(label);
      // Width is capped at 200 pixels while height is left unbounded.
      panel.getView().setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL;
  }

  public String getWidgetName() {
    return PCFBundle.message("CellWidgetConfigManager.Cell");
  }

  public PLXMLNode createNewConfig() {
    return new CellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
