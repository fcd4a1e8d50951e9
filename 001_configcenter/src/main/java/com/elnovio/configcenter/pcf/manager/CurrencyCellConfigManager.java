/*
 * Renders a multicurrency amount cell node as an XMLNodePanel with a black inner border. Inside it
 * sits a transparent panel with a "$" label on the west side and a fake text box in the centre.
 * Only the fake text box is registered as a refreshable with the view. The class also supplies the
 * icon, name, new-node factory and basic-cells category through the CellTypeConfigManager
 * contract.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.CurrencyCellNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class CurrencyCellConfigManager extends CellTypeConfigManager {

  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When there is no view, nothing is built and the empty panel is returned.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      JPanel outerPanel = new JPanel();
      // The panel is non-opaque, so the view's background shows through behind the label and box.
      outerPanel.setOpaque(false);
      // The 2-pixel empty border on each side pads the contents away from the black line.
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      // With BorderLayout, the WEST label keeps its preferred width and the CENTER box takes all
      // the remaining width.
      outerPanel.setLayout(new BorderLayout());
      JLabel label = new JLabel("$");
      outerPanel.add(label, BorderLayout.WEST);
      // The fake text box is built from the node with the argument 25.
      FakeTextBox innerPanel = makeFakeTextbox(configToRender, 25);
      outerPanel.add(innerPanel, BorderLayout.CENTER);

      widgetPanel.getView().add(outerPanel);
      // Only the text box is refreshable; the "$" label text is fixed.
      widgetPanel.getView().addRefreshable(innerPanel);
    }

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CELL_CURRENCY;
  }

  public String getWidgetName() {
    return PCFBundle.message("CurrencyCellConfigManager.Multicurrency_Amount_Cel");
  }

  public PLXMLNode createNewConfig() {
    return new CurrencyCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
