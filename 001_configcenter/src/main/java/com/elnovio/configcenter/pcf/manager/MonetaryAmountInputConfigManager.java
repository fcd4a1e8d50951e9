/*
 * Draws a monetary amount input as a SimpleInputWidgetPanel. Its content panel is a white panel
 * with a "$" label beside a fake text box built from the node, matching the monetary amount cell
 * but for inputs. It also supplies the currency icon, the localized name, a new
 * MonetaryAmountInputNode and the BASIC_INPUTS category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.MonetaryAmountInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MonetaryAmountInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    // The cast requires configToRender to be a MonetaryAmountInputNode; any other node type throws
    // ClassCastException before a panel is made.
    MonetaryAmountInputNode inputNode = (MonetaryAmountInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder,
        this,
        inputNode,
        parentPanel,
        viewParent,
        viewConstraints);

    // Unlike the cell version, this runs with no view check and uses a white background instead of
    // a transparent one. The 2-pixel empty border and BorderLayout still put "$" in West and the
    // text box in Center.
    JPanel outerPanel = new JPanel();
    outerPanel.setBackground(Color.WHITE);
    outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    outerPanel.setLayout(new BorderLayout());
    JLabel label = new JLabel("$");
    outerPanel.add(label,"West");

    JPanel innerPanel = makeFakeTextbox(inputNode, 25);
    outerPanel.add(innerPanel, "Center");
    // The wrapper is handed to the panel as its content, rather than added to a view as in the
    // cell version.
    widgetPanel.setContentPanel(outerPanel);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.CURRENCY;
  }

  public String getWidgetName() {
    return PCFBundle.message("MonetaryAmountInputConfigManager.Multicurrency_Amount_In");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new MonetaryAmountInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }

}
