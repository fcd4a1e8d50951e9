/*
 * Provides the typekey cell widget for list views. It renders a black-bordered cell whose preview
 * is a combo box showing the node's VALUE attribute, and supplies the icon, name, a new node and
 * the basic-cells category. It overrides renderCellConfig from CellTypeConfigManager rather than
 * renderConfigForThisManager.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TypeKeyCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

public class TypeKeyCellConfigManager extends CellTypeConfigManager {

  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this,configToRender, parentPanel,viewParent,viewConstraints);

    if(widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      // The anonymous subclass makes the combo box show the node's VALUE attribute; an empty
      // string is passed to the constructor along with the node.
      RefreshableComboBox refreshComboBox = new RefreshableComboBox(configToRender,"") {
        @Override
        public String getValue(PLXMLNode node) {
          return node.getAttributeValue(TypeKeyCellNode.VALUE);
        }
      };
      // Width is capped at 200 pixels and height is left unbounded, so a box layout cannot stretch
      // the combo box across the whole cell.
      refreshComboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      // The wrapper, not the combo box, is added to the view, while the combo box itself is the
      // one registered as refreshable below.
      JComponentDoppleganger doppleganger = new JComponentDoppleganger(refreshComboBox);

      widgetPanel.getView().add(doppleganger);
      widgetPanel.getView().addRefreshable(refreshComboBox);
    }

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL_DROPDOWN;
  }

  public String getWidgetName() {
    return PCFBundle.message("TypeKeyCellConfigManager.TypeKey_Cell");
  }

  public PLXMLNode createNewConfig() {
    final TypeKeyCellNode retVal = new TypeKeyCellNode();

    return retVal;
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }

}
