/*
 * Describes the input iterator widget. Rendering passes IteratedPCFWidgetContainerPanel to
 * createBasicContainerPanel with a vertical direction, so the panel returned is that subclass and
 * not the plain PCFWidgetContainerPanel the sibling input layout managers request. New instances
 * are InputIteratorNode objects in the INPUT_LAYOUT category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.InputIteratorNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InputIteratorConfigManager extends StudioPCFConfigManager {
  
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    return createBasicContainerPanel(builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }
  
  @Override
  public ImageIcon getIcon() {
          return StudioIcons.INPUT_ITERATOR;
  }

  @Override
  public String getWidgetName() {
          return PCFBundle.message("InputIteratorConfigManager.Input_Iterator");
  }
  
  @Override
  public PLXMLNode createNewConfig() {
          return new InputIteratorNode();
  }
  
  @Override
  public WidgetCategory getCategory() {
          return WidgetCategory.INPUT_LAYOUT;
  }
}
