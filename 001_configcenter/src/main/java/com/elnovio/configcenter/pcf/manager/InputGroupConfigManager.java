/*
 * Renders an input group as a vertical container panel headed by a checkbox whose text comes from
 * the node's label attribute. The widget is listed in the INPUT_LAYOUT palette category, creates
 * InputGroupNode objects, and supplies InputGroup as its required suffix.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.InputGroupNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InputGroupConfigManager extends StudioPCFConfigManager {
  
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The panel may have no view; the checkbox is only added when a view is present.
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // The checkbox starts with an empty string, and getLabel later supplies the text by reading
    // InputGroupNode.LABEL from the node passed to it.
    RefreshableCheckBox checkBox = new RefreshableCheckBox(configToRender, "") {
      @Override
      protected String getLabel(PLXMLNode node) {
        return node.getAttributeValue(InputGroupNode.LABEL);
      }
          };
    // Non-opaque, so the container's background shows behind the checkbox.
    checkBox.setOpaque(false);
    if (panel.getView() != null) {
      // Index 0 places the wrapper ahead of any components already in the view. The view holds the
      // checkbox wrapped in a JComponentDoppleganger, while the unwrapped checkbox is the one
      // registered as refreshable on the next line.
      panel.getView().add(new JComponentDoppleganger(checkBox), 0);
      panel.getView().addRefreshable(checkBox);
    }
    return panel;
  }
  
  @Override
  public ImageIcon getIcon() {
          return StudioIcons.INPUT_GROUP;
  }
  
  @Override
  public String getWidgetName() {
          return PCFBundle.message("InputGroupConfigManager.Input_Group");
  }
  
  @Override
  public PLXMLNode createNewConfig() {
          return new InputGroupNode();
  }
  
  @Override
  public WidgetCategory getCategory() {
          return WidgetCategory.INPUT_LAYOUT;
  }

  /**
   * Supplies InputGroup as this widget's value for the getRequiredSuffix hook.
   */
  @Override
  protected String getRequiredSuffix() {
      return "InputGroup";
  }
}
