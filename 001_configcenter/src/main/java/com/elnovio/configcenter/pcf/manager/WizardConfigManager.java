/*
 * Renders a wizard element in the PCF editor as a plain vertical container panel, and supplies its
 * localized display name, icon and required suffix. It reports no widget category, and it refuses
 * to create a new config node.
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

public class WizardConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, final PCFBuilder builder )
  {
    return createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "WizardConfigManager.Wizard" );
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    // Callers must not ask this manager for a fresh node, because every call throws instead of
    // returning one.
    throw new UnsupportedOperationException( "createNewConfig not implemented by WizardConfigManager" );
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioIcons.WIZARD;
  }

  public WidgetCategory getCategory() {
    // A null category means this manager is not placed in any widget category.
    return null;
  }

  protected String getRequiredSuffix()
  {
    // The suffix is returned for the base class to use; this class does not check it.
    return "Wizard";
  }

}
