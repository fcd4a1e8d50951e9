/*
 * Renders a reference to a wizard step group as a vertical container, then attaches the referenced
 * group as a shared section. The section is identified by the node's def and mode attributes. The
 * panel is built first, its layout is trimmed if a view exists, and only then is the shared
 * section added, so the section goes into the finished panel.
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
import com.elnovio.pl.web.schema.current.WizardStepGroupRefNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepGroupRefConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    final PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
    // Without a view the layout adjustment is skipped, but the shared section is still added. The
    // cast relies on the view having a BaseSpacedLayout.
    if( panel.getView() != null )
    {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets( 4, 8 );
    }

    // def names the referenced group. Mode is read by its literal attribute name rather than a
    // node constant.
    String def = configToRender.getAttributeValue( WizardStepGroupRefNode.DEF );
    // The class argument tells the shared section which node type def refers to, here a step
    // group.
    panel.addSharedSection( def, configToRender.getAttributeValue( "mode" ), WizardStepGroupNode.class );

    return panel;
  }

  public ImageIcon getIcon()
  {
    return StudioIcons.WIZARD_STEP_GROUP_REF;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "WizardStepGroupRefConfigManager.Wizard_Step_Group_" );
  }

  public PLXMLNode createNewConfig()
  {
    return new WizardStepGroupRefNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }
}
