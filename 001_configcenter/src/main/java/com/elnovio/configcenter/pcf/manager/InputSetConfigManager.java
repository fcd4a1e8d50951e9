/*
 * Renders an input set as a vertical PCFWidgetContainerPanel built by createBasicContainerPanel,
 * then sets its layout's vertical padding to zero. The widget is listed in the INPUT_LAYOUT
 * palette category, creates InputSetNode objects, and supplies InputSet as its required suffix.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.InputSetNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InputSetConfigManager extends StudioPCFConfigManager {
  
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The padding change runs only when a view exists, and the cast assumes that view's layout is
    // a BaseSpacedLayout; any other layout throws ClassCastException.
    if(panel.getView() != null) {
      ((BaseSpacedLayout)panel.getView().getLayout()).setVerticalPadding(0);
    }
    return panel;
  }
  
  @Override
  public ImageIcon getIcon() {
          return StudioIcons.INPUT_SET;
  }
  
  @Override
  public String getWidgetName() {
          return PCFBundle.message("InputSetConfigManager.Input_Set");
  }
  
  @Override
  public PLXMLNode createNewConfig() {
          return new InputSetNode();
  }
  
  @Override
  public WidgetCategory getCategory() {
          return WidgetCategory.INPUT_LAYOUT;
  }

  /**
   * Supplies InputSet as this widget's value for the base class's getRequiredSuffix hook.
   */
  @Override
  protected String getRequiredSuffix() {
      return "InputSet";
  }
}
