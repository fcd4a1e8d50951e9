/*
 * Renders a document template input in the designer as a text field followed by a drop-down button
 * image on a white flow-layout strip. The strip is wrapped in a JComponentDoppleganger before
 * being set as the content of a SimpleInputWidgetPanel. The remaining methods give the palette
 * icon, the localized name, the COMMON_APP_INPUTS category and a new empty node.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.DocumentTemplateInputNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DocumentTemplateInputConfigManager extends StudioPCFConfigManager
{
  public DocumentTemplateInputConfigManager()
  {
  }

  public XMLNodePanel renderConfigForThisManager( final PLXMLNode configToRender,
                                           PCFWidgetContainerPanel parentPanel,
                                           Container viewParent,
                                           Object viewConstraints,
                                           PCFBuilder builder )
  {
    // Any node other than a DocumentTemplateInputNode fails this cast with ClassCastException.
    DocumentTemplateInputNode inputNode = (DocumentTemplateInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints );

    RefreshableTextField textField = new RefreshableTextField( configToRender );
    // The width is capped at 200 pixels while the height stays unbounded. Long values therefore
    // cannot stretch the field beyond that width wherever a layout honours maximum sizes.
    textField.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );
    // The button is an image panel showing the drop-down icon, made opaque so its own background
    // is painted behind the image.
    ImagePanel dropBtn = new ImagePanel( StudioIcons.DROP_BUTTON );
    dropBtn.setOpaque( true );

    // FlowLayout keeps the field and the button side by side at their preferred sizes, in the
    // order they are added.
    JPanel container = new JPanel( new FlowLayout() );
    container.add( textField );
    container.add( dropBtn );
    container.setBackground( Color.WHITE );

    // The widget panel's content is the doppleganger wrapper rather than the strip itself.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );
    widgetPanel.setContentPanel( doppleganger );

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
    return PCFBundle.message( "DocumentTemplateInputConfigManager.Document_Template_Input" );
  }

  public PLXMLNode createNewConfig()
  {
    return new DocumentTemplateInputNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.COMMON_APP_INPUTS;
  }

}
