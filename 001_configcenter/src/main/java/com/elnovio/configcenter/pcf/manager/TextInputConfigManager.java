/*
 * Renders a text input node as a SimpleInputWidgetPanel whose content is an
 * InputWidgetContentPanel built from the node. It also supplies the widget's icon, name, empty
 * node and basic-input category. The content panel holds the fake text box. That box, not the
 * content panel, is what gets registered with the view as a refreshable.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TextInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class TextInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    // The cast assumes a TextInputNode; any other node throws ClassCastException.
    final TextInputNode inputNode = (TextInputNode) configToRender;
    final SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode,
            parentPanel, viewParent, viewConstraints);
    
    // The content is built by InputWidgetContentPanel rather than assembled here as in the text
    // area input manager.
    final InputWidgetContentPanel panel = new InputWidgetContentPanel(inputNode);
    widgetPanel.setContentPanel(panel);
    // Only the inner fake text box is registered for refresh.
    widgetPanel.getView().addRefreshable(panel.getFakeTextBox());
    
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TEXTBOX;
  }

  public String getWidgetName() {
    return PCFBundle.message("TextInputConfigManager.Text_Input");
  }

  public PLXMLNode createNewConfig() {
    // Each call returns a new, empty TextInputNode.
    return new TextInputNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }

}
