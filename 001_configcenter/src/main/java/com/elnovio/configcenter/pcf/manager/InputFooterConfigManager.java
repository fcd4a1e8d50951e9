/*
 * Describes the input footer section widget. It renders as a vertical PCFWidgetContainerPanel
 * through createBasicContainerPanel, creates InputFooterSectionNode objects, and sits in the
 * INPUT_LAYOUT category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.InputFooterSectionNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class InputFooterConfigManager extends StudioPCFConfigManager {
  
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Uses the createBasicContainerPanel overload that takes an extra 300 by 30 Dimension; the
    // input header manager passes the same value.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints, new Dimension(300, 30));
  }
  
  @Override
  public ImageIcon getIcon() {
          return StudioIcons.INPUT_FOOTER;
  }
  
  @Override
  public String getWidgetName() {
          return PCFBundle.message("InputFooterConfigManager.Input_Footer");
  }
  
  @Override
  public PLXMLNode createNewConfig() {
          return new InputFooterSectionNode();
  }
  
  @Override
  public WidgetCategory getCategory() {
          return WidgetCategory.INPUT_LAYOUT;
  }
  
}
