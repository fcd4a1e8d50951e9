/*
 * Renders a screen node as a plain vertical container built entirely by the inherited
 * createBasicContainerPanel, with no further decoration. It supplies the screen icon, a localized
 * name, a new ScreenNode and the page elements category. It reports itself auto-insertable and
 * gives "Screen" as its required suffix.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ScreenNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ScreenWidgetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Unlike the row managers, no header, footer or inset changes are applied to the view.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public String getWidgetName() {
    return PCFBundle.message("ScreenWidgetConfigManager.Screen");
  }

  public ImageIcon getIcon() {
    return StudioIcons.SCREEN;
  }

  public PLXMLNode createNewConfig() {
    return new ScreenNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.PAGE_ELEMENTS;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }

  @Override
  protected String getRequiredSuffix(){
    return "Screen";
  }
  
}
