/*
 * Renders a wizard step group as a horizontal container panel with trimmed border insets. It also
 * supplies the group's name, icon, wizards category and required suffix, and creates an empty
 * WizardStepGroupNode for new instances.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.WizardStepGroupNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepGroupConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // HORIZONTAL lays the group's children side by side, unlike the vertical step and iterator
    // panels.
    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints );

    // Without a view there is no layout to adjust. The cast assumes createBasicContainerPanel gave
    // the view a BaseSpacedLayout, and the values 4 and 8 are passed through to ignoreBorderInsets
    // unchanged.
    if( panel.getView() != null )
    {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets( 4, 8 );
    }

    return panel;
  }

  public ImageIcon getIcon()
  {
    return StudioIcons.WIZARD_STEP_GROUP;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "WizardStepGroupConfigManager.Wizard_Step_Group" );
  }

  public PLXMLNode createNewConfig()
  {
    return new WizardStepGroupNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }

  protected String getRequiredSuffix()
  {
    // The suffix is handed to the base class; it is not used within this class.
    return "WizardStepGroup";
  }

}
