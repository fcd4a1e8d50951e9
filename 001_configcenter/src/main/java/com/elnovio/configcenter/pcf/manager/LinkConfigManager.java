/*
 * Renders a link node as a BorderLayout panel that previews the link and, when the node declares
 * an argument type, an argument input beside it. The argument part is an optional label on the
 * west, plus a blank combo box in the center when a range is given or a fake text box there
 * otherwise. The link is a gray button-styled label when a style class is set and a blue label
 * otherwise. It sits in the center with no argument type and in the east beside the argument input
 * when there is one.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.ActionArgAttributes;
import com.elnovio.pl.web.schema.current.LinkNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicBorders;

import org.apache.commons.lang.StringUtils;

public class LinkConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel  renderConfigForThisManager( final PLXMLNode configToRender, final PCFWidgetContainerPanel parentPanel, final Container viewParent, final Object viewConstraints, final PCFBuilder builder )
  {
    XMLNodePanel returnPanel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    // BorderLayout gives the argument label, the argument input and the link their own west,
    // center and east slots.
    returnPanel.getView().setLayout( new BorderLayout() );

    String label = evalExpr( configToRender.getAttributeValue( LinkNode.LABEL ),
                             configToRender.getAttributeValue( LinkNode.LABEL ) );
    String argType = configToRender.getAttributeValue( ActionArgAttributes.ARG_TYPE );
    // An argument input is drawn only when ARG_TYPE is present; without it, the link alone fills
    // the center.
    if( argType != null )
    {
      String argLabel = configToRender.getAttributeValue( ActionArgAttributes.ARG_LABEL );
      if( argLabel != null )
      {
        returnPanel.getView().add( new JLabel( evalExpr( argLabel ) ), BorderLayout.WEST );
      }

      if( configToRender.getAttributeValue( ActionArgAttributes.ARG_RANGE ) != null )
      {
        // The only item is a string of spaces, so the combo box shows no text but is sized by that
        // string; its width is capped at 200 while its height is left unbounded.
        JComboBox comboBox = new JComboBox( new Object[] { "                      " } );
        comboBox.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );
        JComponentDoppleganger doppleganger = new JComponentDoppleganger( comboBox );
        returnPanel.getView().add( doppleganger, BorderLayout.CENTER );
      }
      else
      {
        // A null node is passed here, whereas the input widget passes its own node; the box is
        // still registered so it is refreshed along with the view.
        FakeTextBox fakeTextBox = makeFakeTextbox( null, 25 );
        returnPanel.getView().add( fakeTextBox, BorderLayout.CENTER );
        returnPanel.getView().addRefreshable( fakeTextBox );
      }
    }

    // For example, an argument type combined with PERFORM_ACTION_ON_ARG_CHANGE set to "true" skips
    // this whole block, so only the argument input is shown; any other value of that attribute,
    // including none, keeps the link.
    if( (argType == null || !"true".equals( configToRender.getAttributeValue( ActionArgAttributes.PERFORM_ACTION_ON_ARG_CHANGE ))) // With an arg type, the link is only shown when the action isn't performed on arg change.
        && returnPanel.getView() != null )
    {
      if( configToRender.getAttributeValue( LinkNode.STYLE_CLASS ) != null )
      {
        // An empty or missing label falls back to the localized placeholder text, so the link is
        // never drawn blank.
        JLabel linkButton = new JLabel( StringUtils.isEmpty( label ) ? PCFBundle.message("LinkConfigManager._link_") : label );
        linkButton.setBorder( BasicBorders.getButtonBorder() );
        linkButton.setBackground( new Color( .9f, .9f, .9f ) );
        linkButton.setOpaque( true );
        linkButton.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );

        // With an argument type the center slot already holds the argument input, so the link
        // moves to the east; without one it takes the center.
        returnPanel.getView().add( linkButton, argType == null ? BorderLayout.CENTER : BorderLayout.EAST );
      }
      else
      {
        // This is the same empty-label fallback used for the button style, here for a plain blue
        // link bordered by PartialLineBorder(2).
        JLabel link = new JLabel( StringUtils.isEmpty( label ) ? PCFBundle.message("LinkConfigManager._link_") : label );
        link.setBorder( new PartialLineBorder( 2 ) );
        link.setForeground( new Color( 40, 40, 240 ) );
        link.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );

        returnPanel.getView().add( link, argType == null ? BorderLayout.CENTER : BorderLayout.EAST );
      }
    }
    return returnPanel;
  }

  public ImageIcon getIcon() { return StudioIcons.LINK; }
  public String getWidgetName() { return PCFBundle.message("LinkConfigManager.Link"); }
  public PLXMLNode createNewConfig() { return new LinkNode(); }
  public WidgetCategory getCategory() { return WidgetCategory.LINKS; }

}
