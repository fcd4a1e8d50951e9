/*
 * Supplies the designer's widget for a radio-button table cell. It uses a plain XMLNodePanel whose
 * view, when present, gets a black line border and a sample radio button wrapped in a
 * JComponentDoppleganger. The other methods give the palette icon, the localized name, a new
 * RadioButtonCellNode, and the basic-cells category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.RadioButtonCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;

public class RadioButtonCellConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder context) {
    XMLNodePanel xmlNodePanel = new XMLNodePanel(context, this, configToRender, parentPanel, viewParent, viewConstraints);
    // The panel may have no view, so the border and sample button are added only when one exists;
    // otherwise the bare panel is returned unchanged.
    if(xmlNodePanel.getView() != null) {
      xmlNodePanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      // This is a mock-up only: the unlabeled, transparent button is not tied to any attribute and
      // is never registered as refreshable, so it does not change with the node.
      JRadioButton checkbox = new JRadioButton("");
      checkbox.setOpaque(false);
      JPanel panel = new JPanel(new FlowLayout());
      panel.add(checkbox);
      panel.setOpaque(false);
      JComponentDoppleganger doppleganger = new JComponentDoppleganger(panel);
      xmlNodePanel.getView().add(doppleganger);
    }
    return xmlNodePanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL_RADIO;
  }

  public String getWidgetName() {
    return PCFBundle.message("RadioButtonCellConfigManager.Radio_Button_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new RadioButtonCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
