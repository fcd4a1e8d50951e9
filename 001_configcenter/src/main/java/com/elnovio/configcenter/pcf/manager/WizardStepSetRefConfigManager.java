/*
 * Renders a reference to a wizard step set as a vertical container and attaches the referenced set
 * as a shared section. The section is identified by the node's def and mode attributes. The layout
 * is trimmed before the section is added, and the section is added whether or not a view exists.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.WizardStepSetNode;
import com.elnovio.pl.web.schema.current.WizardStepSetRefNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepSetRefConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
    // With a null view only the inset trimming is skipped. The cast assumes the view's layout is a
    // BaseSpacedLayout.
    if( panel.getView() != null )
    {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets( 4, 8 );
    }

    // def names the referenced step set. Mode is read by its literal attribute name instead of a
    // node constant.
    String def = configToRender.getAttributeValue( WizardStepSetRefNode.DEF );
    // The class argument marks the target as a step set, which is how this differs from the step
    // group reference.
    panel.addSharedSection( def, configToRender.getAttributeValue( "mode" ), WizardStepSetNode.class );

    return panel;
  }

  public ImageIcon getIcon()
  {
    return StudioIcons.WIZARD_STEP_SET_REF;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "WizardStepSetRefConfigManager.Wizard_Step_Set_Ref" );
  }

  public PLXMLNode createNewConfig()
  {
    return new WizardStepSetRefNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }

}
