/*
 * Renders a popup wizard in the PCF editor as a vertical container panel built by the inherited
 * createBasicContainerPanel, and gives "PopupWizard" as its required suffix. getCategory returns
 * null, and createNewConfig always throws UnsupportedOperationException.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

public class PopupWizardConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PopupWizardConfigManager.Popup_Wizard");
  }

  @Override
  public PLXMLNode createNewConfig() {
    // Because this always throws, this manager cannot supply a blank node, and callers must not
    // rely on it to create one.
    throw new UnsupportedOperationException("createNewConfig not implemented by PopupWizardConfigManager");
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }

  @Override
  protected String getRequiredSuffix() {
    return "PopupWizard";
  }
}
