/*
 * Renders a wizard step set as a plain vertical container panel with no layout changes. It
 * supplies the set's name, icon, wizards category and required suffix, and creates an empty
 * WizardStepSetNode for new instances.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.WizardStepSetNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepSetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // Unlike the step group and ref managers, no insets are trimmed here; the basic vertical
    // container is returned as built.
    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );

    return panel;
  }

  public ImageIcon getIcon()
  {
    return StudioIcons.WIZARD_STEP_SET;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "WizardStepSetConfigManager.Wizard_Step_Set" );
  }

  public PLXMLNode createNewConfig()
  {
    return new WizardStepSetNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }

  protected String getRequiredSuffix()
  {
    // The suffix is returned for the base class to use; nothing in this class checks it.
    return "WizardStepSet";
  }

}
