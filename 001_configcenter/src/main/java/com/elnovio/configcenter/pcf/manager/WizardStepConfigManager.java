/*
 * Renders a wizard step as a vertical container whose first child is a refreshable label showing
 * the step's label and screen. Each time the label computes its text, it also sets the panel's
 * navigation target from the screen attribute, so the displayed value and the navigation target
 * are updated together. New steps start as an empty WizardStepNode in the wizards category.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.WizardStepNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class WizardStepConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
    // The view can be null; in that case no layout or label is added and the bare panel is
    // returned.
    if( panel.getView() != null )
    {
      // Replaces the layout from createBasicContainerPanel with a spaced vertical one before the
      // label is inserted.
      panel.getView().setLayout( BaseSpacedLayout.createLayout( Direction.VERTICAL, panel.getView() ) );
      RefreshableLabel label = new RefreshableLabel( configToRender, null ) {

        public String getValue( PLXMLNode node )
        {
          String labelExpr = node.getAttributeValue( WizardStepNode.LABEL );
          String locationExpr = node.getAttributeValue( WizardStepNode.SCREEN );
          // The evaluated label and ": " prefix the raw screen text. For example, with no label
          // and screen "Foo(a)" the text is "Foo(a)" with the arguments kept, and a missing screen
          // appends the text "null" through string concatenation.
          String value = (labelExpr == null ? "" : StudioPCFConfigManager.evalExpr( labelExpr, labelExpr ) + ": ") + locationExpr;
          if( locationExpr != null )
          {
            // Only the part before the first parenthesis becomes the navigation target, so "Foo(a,
            // b)" gives "Foo".
            if( locationExpr.contains( "(" ) )
            {
              locationExpr = locationExpr.substring( 0, locationExpr.indexOf( "(" ) );
            }
            panel.setNavigationTargetId( locationExpr );
          }
          else
          {
            // Clears the target so that a step without a screen does not keep an earlier one.
            panel.setNavigationTargetId( null );
          }
          return value;
        }
      };
      // Index 0 puts the label ahead of any child widgets already added to the view.
      panel.getView().add( label, 0 );
      // Registering the label with the view lets it recompute its text, and with it the navigation
      // target.
      panel.getView().addRefreshable( label );
    }
    return panel;
  }

  public ImageIcon getIcon()
  {
    return StudioIcons.WIZARD_STEP;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "WizardStepConfigManager.Wizard_Step" );
  }

  public PLXMLNode createNewConfig()
  {
    return new WizardStepNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.WIZARDS;
  }

}
