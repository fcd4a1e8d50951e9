/*
 * Builds the designer preview for a document script input: a mock text box with a localized browse
 * button beside it, wrapped in a SimpleInputWidgetPanel tied to the node being edited. The manager
 * also supplies the palette icon, the localized widget name, the palette category and a fresh
 * empty node for new widgets. The text box and the button are registered with the panel's view as
 * refreshables, so the preview follows changes to the node.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.DocumentScriptNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DocumentScriptConfigManager extends StudioPCFConfigManager
{

  public DocumentScriptConfigManager()
  {
  }

  //==============================================================================
  //== Rendering
  //==============================================================================

  public XMLNodePanel renderConfigForThisManager( final PLXMLNode configToRender,
                                           PCFWidgetContainerPanel parentPanel,
                                           Container viewParent,
                                           Object viewConstraints,
                                           PCFBuilder builder )
  {
    // The cast throws ClassCastException when called with any node that is not a
    // DocumentScriptNode, so the builder must route only such nodes to this manager.
    DocumentScriptNode inputNode = (DocumentScriptNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints );

    // The outer panel puts the text box in the center and the button on the east edge of a
    // BorderLayout. The text box takes any extra width and the button keeps its preferred size.
    JPanel outerPanel = new JPanel();
    outerPanel.setBackground( Color.WHITE );
    outerPanel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    outerPanel.setLayout( new BorderLayout() );

    // The text box is built from the node itself, so its content comes from the node.
    FakeTextBox innerPanel = makeFakeTextbox( inputNode, 25 );
    // The label's text is always the localized browse caption, whatever the node holds. Only the
    // shortcut is read from the node.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut( configToRender, null )
    {
      public String getValue( PLXMLNode configToRender )
      {
        return PCFBundle.message( "DocumentScriptConfigManager.Browse___" );
      }

      public String getShortcut( PLXMLNode configToRender )
      {
        // The shortcut is the raw SHORTCUT attribute value, read each time the label asks for it,
        // so editing that attribute changes what the button shows.
        return configToRender.getAttributeValue( DocumentScriptNode.SHORTCUT );
      }

    };
    FakeButton buttonPanel = makeFakeButton( label );

    outerPanel.add( innerPanel, BorderLayout.CENTER );
    outerPanel.add( buttonPanel, BorderLayout.EAST );

    // The outer panel becomes the widget's visible content. The widget panel itself, not the outer
    // panel, is returned to the caller.
    widgetPanel.setContentPanel( outerPanel );
    // Both pieces are registered so that a refresh of the view redraws them from the current node.
    widgetPanel.getView().addRefreshable( innerPanel );
    widgetPanel.getView().addRefreshable( buttonPanel );

    return widgetPanel;
  }

  //==============================================================================
  //== GUI Methods
  //==============================================================================

  public ImageIcon getIcon()
  {
    return StudioIcons.DOCUMENT_TEXTBOX;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "DocumentScriptConfigManager.Document_Script" );
  }

  public PLXMLNode createNewConfig()
  {
    // Returns a new, empty node that is inserted when a user adds this widget.
    return new DocumentScriptNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.COMMON_APP_INPUTS;
  }

}
