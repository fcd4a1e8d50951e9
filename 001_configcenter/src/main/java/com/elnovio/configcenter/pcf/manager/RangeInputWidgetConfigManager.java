/*
 * Supplies the designer's widget for a range input. It builds a SimpleInputWidgetPanel whose
 * content is a combo box showing the node's value, wrapped in a JComponentDoppleganger and
 * registered for refresh. The other methods report the icon, the name, a new RangeInputNode, and
 * the range-inputs category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.RangeInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class RangeInputWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder context) {
    // The cast throws ClassCastException if this manager is given any node that is not a
    // RangeInputNode.
    RangeInputNode inputNode = (RangeInputNode) configToRender;
    SimpleInputWidgetPanel jComponents = new SimpleInputWidgetPanel(context, this, inputNode, parentPanel, viewParent, viewConstraints);


    // getValue uses RangeInputNode's typed getValue(). The box lists that value after evalExpr,
    // followed by the blank item, and rebuilds both on each refresh.
    RefreshableComboBox refreshComboBox = new RefreshableComboBox(inputNode, "                      ") {
      public String getValue(PLXMLNode node) {
        return ((RangeInputNode) node).getValue();
      }
    };
    // Width is capped at 200 pixels; height is unbounded.
    refreshComboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    JComponentDoppleganger doppleganger = new JComponentDoppleganger(refreshComboBox);
    jComponents.setContentPanel(doppleganger);
    // Assumes the panel has a view. Registering lets later refreshes rebuild the items from the
    // node.
    jComponents.getView().addRefreshable(refreshComboBox);
    return jComponents;
  }

  public ImageIcon getIcon() {
    return StudioIcons.DROPDOWN;
  }

  public String getWidgetName() {
    return PCFBundle.message("RangeInputWidgetConfigManager.Range_Input");
  }

  public PLXMLNode createNewConfig() {
    return new RangeInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
