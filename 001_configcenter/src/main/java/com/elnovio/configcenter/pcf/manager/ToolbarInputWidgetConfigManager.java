/*
 * Renders a toolbar input as a fake text box 25 pixels tall. The box sits inside a transparent
 * panel with a 2-pixel margin, which becomes the content of a SimpleInputWidgetPanel. The box is
 * registered so it refreshes from the node. The class also supplies the icon, name and
 * toolbar-inputs category, and an empty ToolbarInputNode for new widgets.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ToolbarInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ToolbarInputWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                        PCFWidgetContainerPanel parentPanel,
                                        Container viewParent,
                                        Object viewConstraints,
                                        PCFBuilder builder) {
    // The cast throws ClassCastException for any node that is not a ToolbarInputNode.
    ToolbarInputNode inputNode = (ToolbarInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setOpaque(false);
      // The outer panel is transparent and has an empty 2-pixel border on every side. This leaves
      // a gap around the box, so a 25-pixel box takes 29 pixels with its margin.
      JPanel outerPanel = new JPanel();
      outerPanel.setOpaque(false);
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      outerPanel.setLayout(new BorderLayout());
      // The height is passed to makeFakeTextbox, which builds the box at that height.
      int height = 25;
      FakeTextBox innerPanel = makeFakeTextbox(inputNode, height);
      // In a BorderLayout the CENTER slot takes all the space left over, so the box fills the
      // outer panel inside its margin.
      outerPanel.add(innerPanel, BorderLayout.CENTER);
      widgetPanel.setContentPanel(outerPanel);
      // The inner box is what gets refreshed, not the outer panel, because the box is the part
      // whose contents depend on the node.
      widgetPanel.getView().addRefreshable(innerPanel);
    }
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_INPUT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarInputWidgetConfigManager.Toolbar_Input");
  }

  public PLXMLNode createNewConfig() {
    return new ToolbarInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_INPUTS;
  }

}
