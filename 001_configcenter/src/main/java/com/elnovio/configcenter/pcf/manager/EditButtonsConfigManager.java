/*
 * Renders an edit-buttons node in the designer as a black-outlined, transparent panel. The panel
 * holds up to three button-styled labels, in the order edit, update, cancel. Each label appears
 * unless its visibility attribute is "false" in any letter case. Its text is evalExpr of the label
 * attribute, with a localized default passed in. The manager also gives the toolbar icon, the
 * localized name, the TOOLBAR_BUTTONS category and a new empty node.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.EditButtonsNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class EditButtonsConfigManager extends StudioPCFConfigManager
{
  public EditButtonsConfigManager()
  {
  }

  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    // Without a view there is nothing to decorate, and the bare panel is returned.
    if( panel.getView() != null )
    {
      panel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );
      panel.getView().setOpaque( false );

      // A missing attribute counts as visible, because "false".equalsIgnoreCase(null) is false.
      // Only an explicit false in any letter case hides the button.
      if( !"false".equalsIgnoreCase( configToRender.getAttributeValue(
          EditButtonsNode.EDIT_VISIBLE ) ) )
      {
        // The label attribute and the localized default are both handed to evalExpr, which decides
        // the text shown.
        JLabel edit = new JLabel( evalExpr(
            configToRender.getAttributeValue( EditButtonsNode.EDIT_LABEL ), PCFBundle.message( "EditButtonsConfigManager.Edit" ) ) );
        panel.getView().add( edit );
        edit.setBorder( javax.swing.plaf.basic.BasicBorders.getButtonBorder() );
        // The basic button border and an opaque tinted background make each plain JLabel look like
        // a button without being clickable.
        edit.setBackground( new Color( 0.8f, 0.9f, 0.8f ) );
        edit.setOpaque( true );
      }
      if( !"false".equalsIgnoreCase( configToRender.getAttributeValue(
          EditButtonsNode.UPDATE_VISIBLE ) ) )
      {
        JLabel update = new JLabel( evalExpr(
            configToRender.getAttributeValue( EditButtonsNode.UPDATE_LABEL ), PCFBundle.message( "EditButtonsConfigManager.Update" ) ) );
        panel.getView().add( update );
        update.setBorder( javax.swing.plaf.basic.BasicBorders.getButtonBorder() );
        update.setBackground( new Color( 0.8f, 0.9f, 0.8f ) );
        update.setOpaque( true );
      }
      if( !"false".equalsIgnoreCase( configToRender.getAttributeValue(
          EditButtonsNode.CANCEL_VISIBLE ) ) )
      {
        JLabel cancel = new JLabel( evalExpr(
            configToRender.getAttributeValue( EditButtonsNode.CANCEL_LABEL ), PCFBundle.message( "EditButtonsConfigManager.Cancel" ) ) );
        panel.getView().add( cancel );
        cancel.setBorder( javax.swing.plaf.basic.BasicBorders.getButtonBorder() );
        cancel.setBackground( new Color( 0.8f, 0.9f, 0.8f ) );
        cancel.setOpaque( true );
      }
    }
    return panel;
  }

  public ImageIcon getIcon()
  {
    return StudioIcons.TOOLBAR_BUTTON_EDIT;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "EditButtonsConfigManager.Edit_Buttons" );
  }

  public PLXMLNode createNewConfig()
  {
    // A new, empty node that is inserted when a user adds this widget.
    return new EditButtonsNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
