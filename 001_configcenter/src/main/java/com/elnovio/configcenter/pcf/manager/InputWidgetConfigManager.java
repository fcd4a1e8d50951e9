/*
 * Renders a plain input node as a SimpleInputWidgetPanel whose content area is an
 * InputWidgetContentPanel showing a fake text box, and supplies the palette metadata for basic
 * inputs. The order is fixed: the widget panel is built, then its content is set, then the text
 * box is registered with the view so that later refreshes reach it.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.InputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InputWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager( final PLXMLNode configToRender, final PCFWidgetContainerPanel parentPanel, final Container viewParent, final Object viewConstraints, final PCFBuilder builder )
  {
    // The cast requires that only InputNode instances are routed to this manager; any other node
    // type throws ClassCastException here.
    InputNode inputNode = (InputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, inputNode, parentPanel, viewParent, viewConstraints );
    InputWidgetContentPanel outerPanel = new InputWidgetContentPanel( inputNode );
    widgetPanel.setContentPanel( outerPanel );
    // Only refreshables registered with the view are refreshed through it, so the fake text box
    // must be added here to follow later changes to the node.
    widgetPanel.getView().addRefreshable( outerPanel.getFakeTextBox() );
    return widgetPanel;
  }

  public ImageIcon getIcon() { return StudioIcons.TEXTBOX; }
  public String getWidgetName() { return PCFBundle.message("InputWidgetConfigManager.Input"); }
  public PLXMLNode createNewConfig() { return new InputNode(); }
  public WidgetCategory getCategory() { return WidgetCategory.BASIC_INPUTS; }

}
