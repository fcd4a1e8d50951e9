/*
 * Renders a template panel node as a panel with a grey dashed inner border and a fixed
 * "TemplatePanel" label, and supplies its name, empty node and template-widget category. No
 * attribute of the node affects the drawing, and nothing is registered for refresh.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.TemplatePanelNode;
import com.sun.java.swing.plaf.windows.WindowsBorders;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JLabel;

public class TemplatePanelConfigManager extends StudioPCFConfigManager {

  public TemplatePanelConfigManager() {
  }

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender,
            parentPanel, viewParent, viewConstraints);

    // Without a view the panel is returned undecorated.
    if (panel.getView() != null) {
      // DashedBorder comes from the JDK's Windows look-and-feel package, so that class must be
      // present at run time.
      final WindowsBorders.DashedBorder border = new WindowsBorders.DashedBorder(Color.GRAY);
      panel.getView().setInnerBorder(border);

      // The text is a literal, not a localized message, and does not change with the node.
      panel.getView().add(new JLabel("TemplatePanel"));
    }

    return panel;
  }

  public String getWidgetName() {
    return PCFBundle.message("TemplatePanelConfigManager.Template_Panel");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TemplatePanelNode();
  }

  @Override
  public WidgetCategory getCategory() {
    // Placed in TEMPLATE_WIDGETS rather than with the tab-bar or cell widgets.
    return WidgetCategory.TEMPLATE_WIDGETS;
  }
}
