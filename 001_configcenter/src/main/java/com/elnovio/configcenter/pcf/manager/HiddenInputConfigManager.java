/*
 * Renders a hidden input node with the standard input widget panel and an InputWidgetContentPanel
 * whose fake text box shows the node's value. It then sets the view's alpha to 0.3. The cast at
 * the start requires a HiddenInputNode, and any other node type throws ClassCastException.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.HiddenInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class HiddenInputConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    HiddenInputNode inputNode = (HiddenInputNode)configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);

    InputWidgetContentPanel panel = new InputWidgetContentPanel(inputNode);
    widgetPanel.setContentPanel(panel);
    // Registering the fake text box lets the view's refresh reread the value attribute.
    widgetPanel.getView().addRefreshable(panel.getFakeTextBox());

    // Alpha 0.3 is what sets this widget apart from the visible inputs rendered by the other
    // managers.
    widgetPanel.getView().setAlpha(0.3f);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return  StudioIcons.HIDDEN;
  }

  public String getWidgetName() {
    return PCFBundle.message("HiddenInputConfigManager.Hidden_Input");
  }

  public PLXMLNode createNewConfig() {
    return new HiddenInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
