/*
 * Supplies the editor view for an accelerated menu actions config node. Rendering wraps the node
 * in a plain vertical container panel, creating a config yields a fresh node of that kind, and the
 * display name comes from the message bundle.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.AcceleratedMenuActionsNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

public class AcceleratedMenuActionsConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public String getWidgetName() {
    return PCFBundle.message("AcceleratedMenuActionsConfigManager.Menu_Actions");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new AcceleratedMenuActionsNode();
  }

  @Override
  public WidgetCategory getCategory() {
    // No widget category is given for this kind; the method returns null.
    return null;
  }

  /**
   * Constant suffix string this manager reports to its base class.
   */
  protected String getRequiredSuffix() {
    return "AcceleratedMenuActions";
  }
}
