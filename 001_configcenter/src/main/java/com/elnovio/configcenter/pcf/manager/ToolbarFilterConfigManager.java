/*
 * Renders a toolbar filter in the editor as an optional caption label followed by a combo box. The
 * two are laid out left to right, and both are registered to refresh from the node. The label
 * shows the LABEL attribute, and the combo box reads its value from the NAME attribute. The class
 * also supplies the icon, name and toolbar-inputs category, and an empty ToolbarFilterNode for new
 * widgets.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.NonIteratedXMLNodePanel;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ToolbarFilterNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

public class ToolbarFilterConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                        PCFWidgetContainerPanel parentPanel,
                                        Container viewParent,
                                        Object viewConstraints,
                                        PCFBuilder builder) {
    // A NonIteratedXMLNodePanel is used here where other managers use an XMLNodePanel.
    NonIteratedXMLNodePanel panel = new NonIteratedXMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      // LINE_AXIS places the children in the order they are added, so the label sits before the
      // combo box.
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.LINE_AXIS));
      String labelExpr = (String) configToRender.getAttributeValue(ToolbarFilterNode.LABEL);
      // The label exists only if LABEL was set when the panel was built. If a label is added to
      // the node later, it shows only after the panel is rendered again.
      if (labelExpr != null) {
        // No fallback text is given, so the label relies entirely on getLabel.
        RefreshableLabel label = new RefreshableLabel(configToRender, null) {
          @Override
          protected String getLabel(PLXMLNode node) {
            return (String) node.getAttributeValue(ToolbarFilterNode.LABEL);
          }
        };
        panel.getView().add(label);
        panel.getView().addRefreshable(label);
      }
      // A string of spaces is passed as the combo box's initial text.
      RefreshableComboBox comboBox = new RefreshableComboBox(configToRender, "                      ") {
        @Override
        public String getValue(PLXMLNode node) {
          return (String) node.getAttributeValue(ToolbarFilterNode.NAME);
        }
      };
      // The width is capped at 200 pixels while the height is unbounded, so BoxLayout can grow the
      // box vertically but never wider than 200.
      comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      // The view holds the JComponentDoppleganger wrapper, while the original combo box is what
      // gets registered for refresh. Both steps are needed to keep the displayed copy in step with
      // the node.
      panel.getView().add(new JComponentDoppleganger(comboBox));
      panel.getView().addRefreshable(comboBox);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR_DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarFilterConfigManager.Toolbar_Filter");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new ToolbarFilterNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_INPUTS;
  }

}
