/*
 * Supplies the designer's widget for a range radio-button cell, as a CellTypeConfigManager. Both
 * render entry points, renderCellConfig and renderConfigForThisManager, build the same preview: a
 * SimpleInputWidgetPanel around the RangeRadioCellNode. Its content is a white flow panel of two
 * radio buttons labeled "...", wrapped in a JComponentDoppleganger. Neither path registers a
 * refreshable, so the preview does not follow the node's attributes. The remaining overrides give
 * the cell-radio icon, the localized name, a new RangeRadioCellNode, and the range-inputs
 * category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.RangeRadioCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RangeRadioCellConfigManager extends CellTypeConfigManager {

  /**
   * This is the cell-path renderer. It takes the builder as its first argument, unlike
   * renderConfigForThisManager, but it produces the same panel.
   */
  public XMLNodePanel renderCellConfig(PCFBuilder context, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    // Throws ClassCastException for any node that is not a RangeRadioCellNode.
    RangeRadioCellNode inputNode = (RangeRadioCellNode) configToRender;
    SimpleInputWidgetPanel jComponents = new SimpleInputWidgetPanel(context, this, inputNode, parentPanel, viewParent, viewConstraints);
    // Two placeholder buttons stand for the range's options. Their count and their "..." labels
    // are fixed and are not read from the node.
    JRadioButton jRadioButton = new JRadioButton("...");
    jRadioButton.setBackground(Color.WHITE);
    JRadioButton jRadioButton2 = new JRadioButton("...");
    jRadioButton2.setBackground(Color.WHITE);
    JPanel panel = new JPanel(new FlowLayout());
    panel.add(jRadioButton);
    panel.add(jRadioButton2);
    // White backgrounds on both buttons and on the panel give the preview a single white field.
    panel.setBackground(Color.WHITE);
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(panel);
    jComponents.setContentPanel(doppleganger);
    return jComponents;
  }

  /**
   * Builds exactly what renderCellConfig builds. A visual change made in one method needs the same
   * change in the other, or the cell will look different depending on which path rendered it.
   */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder context) {
    RangeRadioCellNode inputNode = (RangeRadioCellNode) configToRender;
    SimpleInputWidgetPanel jComponents = new SimpleInputWidgetPanel(context, this, inputNode, parentPanel, viewParent, viewConstraints);

    JRadioButton jRadioButton = new JRadioButton("...");
    jRadioButton.setBackground(Color.WHITE);
    JRadioButton jRadioButton2 = new JRadioButton("...");
    jRadioButton2.setBackground(Color.WHITE);
    JPanel panel = new JPanel(new FlowLayout());
    panel.add(jRadioButton);
    panel.add(jRadioButton2);
    panel.setBackground(Color.WHITE);
    JComponentDoppleganger doppleganger = new JComponentDoppleganger(panel);
    jComponents.setContentPanel(doppleganger);
    return jComponents;
  }
  @Override
  public ImageIcon getIcon() {
    return StudioIcons.CELL_RADIO;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("RangeRadioCellConfigManager.Range_Radio_Button_Cel");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new RangeRadioCellNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
