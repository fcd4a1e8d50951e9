/*
 * Renders an iterator buttons node as a transparent, black-outlined panel holding two
 * button-styled labels, Add then Remove, and supplies its toolbar-button palette metadata. Each
 * label gets its text from a getLabel override that reads the add or remove label attribute of the
 * node. Both labels are registered as refreshables, so attribute edits can redraw their text.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.IteratorButtonsNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicBorders;

public class IteratorButtonsConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager( final PLXMLNode configToRender, final PCFWidgetContainerPanel parentPanel, final Container viewParent, final Object viewConstraints, final PCFBuilder builder )
  {
    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    // The view can be null; then the panel is returned with no border, no transparency and no
    // buttons, which is why every step that touches the view stays inside this check.
    if( panel.getView() != null )
    {
      panel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );
      panel.getView().setOpaque( false );

      // The anonymous subclass overrides getLabel so that the label's text comes from the
      // ADD_LABEL attribute of whatever node it is given.
      RefreshableLabel addButton = new RefreshableLabel( configToRender, PCFBundle.message( "IteratorButtonsConfigManager.Add" ) )
      {
        public String getLabel( PLXMLNode node ) { return node.getAttributeValue( IteratorButtonsNode.ADD_LABEL ); }
      };

      addButton.setBorder( BasicBorders.getButtonBorder() );
      addButton.setBackground( new Color( .8f, .9f, .8f ) );
      // A JLabel is transparent by default, so without this call the light green background set
      // above would not be painted.
      addButton.setOpaque( true );

      RefreshableLabel removeButton = new RefreshableLabel( configToRender, PCFBundle.message( "IteratorButtonsConfigManager.Remove" ) )
      {
        public String getLabel( PLXMLNode node ) { return node.getAttributeValue( IteratorButtonsNode.REMOVE_LABEL ); }
      };

      removeButton.setBorder( BasicBorders.getButtonBorder() );
      removeButton.setBackground( new Color( .8f, .9f, .8f ) );
      removeButton.setOpaque( true );

      // Adding Add before Remove fixes their order in the view's child list.
      panel.getView().add( addButton );
      panel.getView().add( removeButton );

      // Registering both labels is what lets their getLabel overrides run again when the view
      // refreshes.
      panel.getView().addRefreshable( addButton );
      panel.getView().addRefreshable( removeButton );
    }
    return panel;
  }

  public ImageIcon getIcon() { return StudioIcons.TOOLBAR_BUTTON_ITER; }
  public String getWidgetName() { return PCFBundle.message("IteratorButtonsConfigManager.Iterator_Buttons"); }
  public PLXMLNode createNewConfig() { return new IteratorButtonsNode(); }
  public WidgetCategory getCategory() { return WidgetCategory.TOOLBAR_BUTTONS; }

}
