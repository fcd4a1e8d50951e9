/*
 * Renders a toolbar range input as a combo box inside a SimpleInputWidgetPanel. The combo box is
 * wrapped in a JComponentDoppleganger for display and registered to refresh from the node. The
 * class also supplies the icon, name and toolbar-inputs category, and an empty
 * ToolbarRangeInputNode for new widgets.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ToolbarRangeInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ToolbarRangeInputWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                        PCFWidgetContainerPanel parentPanel,
                                        Container viewParent,
                                        Object viewConstraints,
                                        PCFBuilder builder) {
    // The cast throws ClassCastException for any node that is not a ToolbarRangeInputNode.
    ToolbarRangeInputNode inputNode = (ToolbarRangeInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setOpaque(false);
      // A string of spaces is passed as the initial text. Unlike the toolbar filter, this combo
      // box does not override getValue.
      RefreshableComboBox comboBox = new RefreshableComboBox(inputNode, "                      ") {
        @Override
        public boolean isShowing() {
          return true;
        }
      };
      // The wrapper becomes the content panel, while the original combo box is registered for
      // refresh.
      widgetPanel.setContentPanel(new JComponentDoppleganger(comboBox));
      widgetPanel.getView().addRefreshable(comboBox);
    }
    return widgetPanel;
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new ToolbarRangeInputNode();
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarRangeInputWidgetConfigManager.Toolbar_Range");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_INPUTS;
  }

}
