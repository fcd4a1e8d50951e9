/*
 * Describes the info bar container widget. Rendering is handed entirely to
 * createBasicContainerPanel, which is given a plain PCFWidgetContainerPanel laid out horizontally.
 * New instances are InfoBarNode objects.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.InfoBarNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InfoBarConfigManager extends StudioPCFConfigManager {
  
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
  }
  
  @Override
  public String getWidgetName() {
          return PCFBundle.message("InfoBarConfigManager.Info_Bar");
  }
  
  @Override
  public PLXMLNode createNewConfig() {
          return new InfoBarNode();
  }
  
  @Override
  public ImageIcon getIcon() {
      return StudioIcons.INFOBAR_ELEMENT;
  }
  
  @Override
  public WidgetCategory getCategory() {
      // Returns null instead of a category, so any caller of getCategory must handle a missing
      // value for this widget.
      return null;
  }

  /**
   * Supplies InfoBar as this widget's value for the base class's getRequiredSuffix hook.
   */
  @Override
  protected String getRequiredSuffix() {
      return "InfoBar";
  }
}
