/*
 * Renders a screen reference as a vertical container that embeds the referenced screen as a shared
 * section. The section is found through the node's def and mode attributes, with ScreenNode as the
 * expected type. No layout inset change is made, and the panel is returned as built. The manager
 * also supplies the icon, a localized name, a new ScreenRefNode and the page elements category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ScreenNode;
import com.elnovio.pl.web.schema.current.ScreenRefNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ScreenRefConfigManager extends StudioPCFConfigManager{

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class,  Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // def names the referenced screen, and the "mode" attribute is read by its literal name. Both
    // go to addSharedSection before the panel is returned, whether or not a view exists.
    String def = configToRender.getAttributeValue(ScreenRefNode.DEF);
    panel.addSharedSection(def, configToRender.getAttributeValue("mode"), ScreenNode.class);
    return panel;
    
  }

  public ImageIcon getIcon() {
    return StudioIcons.SCREEN_REF;
  }

  public String getWidgetName() {
    return PCFBundle.message("ScreenRefConfigManager.Screen_Ref");
  }

  public PLXMLNode createNewConfig() {
    return new ScreenRefNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.PAGE_ELEMENTS;
  }
  
}
