/*
 * Renders an input column as a vertical PCFWidgetContainerPanel built by
 * createBasicContainerPanel, then sets its layout's vertical padding to zero. The palette entry is
 * in the INPUT_LAYOUT category and creates InputColumnNode objects.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.InputColumnNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InputColumnWidgetConfigManager extends StudioPCFConfigManager {
  
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    
    // The cast assumes the view's layout is a BaseSpacedLayout; any other layout throws
    // ClassCastException here.
    if(panel.getView() != null) {
      ((BaseSpacedLayout)panel.getView().getLayout()).setVerticalPadding(0);
    }
    return panel;
  }
  
  @Override
  public ImageIcon getIcon() {
          return StudioIcons.INPUT_COLUMN;
  }
  
  @Override
  public String getWidgetName() {
          return PCFBundle.message("InputColumnWidgetConfigManager.Input_Column");
  }
  
  @Override
  public PLXMLNode createNewConfig() {
          return new InputColumnNode();
  }
  
  @Override
  public WidgetCategory getCategory() {
          return WidgetCategory.INPUT_LAYOUT;
  }
  
  /**
   * Reports true from isAutoInsertable; it is the only manager shown that overrides this method.
   */
  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
