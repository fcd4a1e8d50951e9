/*
 * Renders a popup in the PCF editor as a vertical container panel, marks it auto-insertable and
 * gives "Popup" as its required suffix. getCategory returns null, so it has no palette category.
 * createNewConfig always throws UnsupportedOperationException, so any caller that asks this
 * manager for a blank node fails.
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
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class PopupConfigManager extends StudioPCFConfigManager {

  @Override
  public PLXMLNode createNewConfig() {
    throw new UnsupportedOperationException("createNewConfig not implemented by PopupConfigManager");
  }

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Passes a Dimension(300, 50) to the shared container builder. PopupWizardConfigManager calls
    // the overload that takes no size.
    PCFWidgetContainerPanel pagePanel = createBasicContainerPanel(builder, node, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints, new Dimension(300, 50));
    return pagePanel;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PopupConfigManager.Popup");
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.PAGE;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }

  @Override
  protected String getRequiredSuffix() {
    return "Popup";
  }

}
