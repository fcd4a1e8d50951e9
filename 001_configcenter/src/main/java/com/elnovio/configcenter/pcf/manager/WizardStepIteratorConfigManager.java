/*
 * Renders a wizard step iterator in an IteratedPCFWidgetContainerPanel rather than the plain
 * container panel. The panel is laid out vertically with its layout's border insets trimmed. New
 * iterators start as an empty WizardStepIteratorNode in the wizards category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.WizardStepIteratorNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepIteratorConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The class argument selects which panel type is built, and the result comes back typed as
    // that class, so no cast is needed here.
    IteratedPCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );

    // Only a panel with a view gets its insets trimmed. The cast assumes the layout set up by
    // createBasicContainerPanel is a BaseSpacedLayout.
    if( panel.getView() != null )
    {
      ((BaseSpacedLayout) panel.getView().getLayout()).ignoreBorderInsets( 4, 8 );
    }

    return panel;
  }

  public ImageIcon getIcon()
  {
    return StudioIcons.WIZARD_STEP_ITERATOR;
  }

  public String getWidgetName()
  {
    // The key's text is looked up in PCFBundle, so the shown name depends on the bundle entry.
    return PCFBundle.message( "WizardStepIteratorConfigManager.Wizard_Step_Iterat" );
  }

  public PLXMLNode createNewConfig()
  {
    return new WizardStepIteratorNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }

}
