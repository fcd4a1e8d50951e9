/*
 * Renders a multicurrency amount input node as a SimpleInputWidgetPanel whose content is a white
 * panel. That panel holds a "$" label on the left and a fake text box filling the rest. The fake
 * box is registered with the view as a refreshable; the label is fixed text. The class also
 * supplies the icon, name, new-node factory and basic-inputs category. The layout mirrors the
 * currency cell manager, but it paints a white background and uses the view without a null check.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.CurrencyInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CurrencyInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast assumes a CurrencyInputNode; any other node type throws ClassCastException.
    CurrencyInputNode inputNode = (CurrencyInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);

    JPanel outerPanel = new JPanel();
    // The background is opaque white here, whereas the cell variant leaves its panel transparent.
    outerPanel.setBackground(Color.WHITE);
    // A 2-pixel empty border on each side insets the label and box from the panel edge.
    outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    // In BorderLayout, the WEST label keeps its preferred width and the CENTER text box takes
    // whatever width remains.
    outerPanel.setLayout(new BorderLayout());
    JLabel label = new JLabel("$");
    outerPanel.add(label, BorderLayout.WEST);
    FakeTextBox innerPanel = makeFakeTextbox(inputNode, 25);
    outerPanel.add(innerPanel, BorderLayout.CENTER);

    // The whole dollar-plus-box panel becomes the widget's content.
    widgetPanel.setContentPanel(outerPanel);
    // Only the text box is registered, so only it responds to refreshes.
    widgetPanel.getView().addRefreshable(innerPanel);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CURRENCY;
  }

  public String getWidgetName() {
    return PCFBundle.message("CurrencyInputConfigManager.Multicurrency_Amount_In");
  }

  public PLXMLNode createNewConfig() {
    return new CurrencyInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
