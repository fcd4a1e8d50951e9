/*
 * Renders a toolbar as a horizontal container, built by the base helper with a 500x20 size
 * argument and given a light grey background when it has a view. The class also supplies the icon,
 * name and toolbars category, and an empty ToolbarNode for new widgets. It answers true to the
 * base class's isAutoInsertable hook.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ToolbarNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class ToolbarWidgetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                        PCFWidgetContainerPanel parentPanel,
                                        Container viewParent,
                                        Object viewConstraints,
                                        PCFBuilder builder) {
    PCFWidgetContainerPanel toolbarPanel =
            createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class,
                    Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints, new Dimension(500, 20));
    // The background is only set when a view exists. Each channel is 0.9 of full strength, which
    // works out to about 230 out of 255, a light grey.
    if (toolbarPanel.getView() != null)
      toolbarPanel.getView().setBackground(new Color(0.9f, 0.9f, 0.9f));
    return toolbarPanel;
  }

  public ImageIcon getIcon() {
    return StudioIcons.TOOLBAR;
  }

  public String getWidgetName() {
    return PCFBundle.message("ToolbarWidgetConfigManager.Toolbar");
  }

  public PLXMLNode createNewConfig() {
    return new ToolbarNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBARS;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }

}
