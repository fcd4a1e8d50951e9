/*
 * Describes the tab-bar container itself. Rendering is handed to createBasicContainerPanel with a
 * PCFWidgetContainerPanel class and a horizontal direction. The manager cannot make new nodes,
 * gives no widget category, and returns "TabBar" from getRequiredSuffix.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class TabBarWidgetConfigManager extends StudioPCFConfigManager {
  public TabBarWidgetConfigManager() {
  }

  @Override
  public PLXMLNode createNewConfig() {
    // Any caller asking for a new node gets UnsupportedOperationException instead of a node.
    throw new UnsupportedOperationException("createNewConfig not implemented by TabBarWidgetConfigManager");
  }
  
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    // PCFWidgetContainerPanel.class and Direction.HORIZONTAL are chosen here; the other arguments
    // are forwarded unchanged.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  protected String getRequiredSuffix() {
    // Overrides the base hook with the fixed suffix "TabBar".
    return "TabBar";
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TabBarWidgetConfigManager.Tab_Bar");
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.TAB_BAR;
  }

  @Override
  public WidgetCategory getCategory() {
    // Returns null rather than a category, unlike the tab-bar child managers, which all return
    // TAB_BAR.
    return null;
  }
}
