/*
 * Renders a checkbox cell as a black-bordered view holding a single checkbox wrapped in a
 * JComponentDoppleganger. It also supplies the cell's icon, localized name, category and a new
 * empty node. The base cell manager applies the shared cell styling afterwards: opacity and a
 * 50-pixel minimum width.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.CheckBoxCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.border.LineBorder;

public class CheckBoxCellConfigManager extends CellTypeConfigManager {
  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender,
      PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel panel =
        new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      JCheckBox checkBox = new JCheckBox();
      // The checkbox is not opaque, so the cell view's background shows through it.
      checkBox.setOpaque(false);
      panel.getView().add(new JComponentDoppleganger(checkBox));
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL_CHECKBOX;
  }

  public String getWidgetName() {
    return PCFBundle.message("CheckBoxCellConfigManager.Checkbox_Cell");
  }

  /**
   * Returns a fresh node; nothing is set on it before it is returned.
   */
  public PLXMLNode createNewConfig() {
    CheckBoxCellNode inputNode = new CheckBoxCellNode();
    return inputNode;
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }

}
