/*
 * Renders an input set reference node in the designer as a vertical container panel whose content
 * is a shared section looked up from the node's def attribute. It also supplies the palette icon,
 * the localized widget name, a fresh empty node and the input-layout category for this widget
 * type.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.InputSetNode;
import com.elnovio.pl.web.schema.current.InputSetRefNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InputSetRefConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel  renderConfigForThisManager( final PLXMLNode configToRender, final PCFWidgetContainerPanel parentPanel, final Container viewParent, final Object viewConstraints, final PCFBuilder builder )
  {
    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
    String def = configToRender.getAttributeValue( InputSetRefNode.DEF );
    // The def and mode attribute values are handed to the panel together with InputSetNode.class,
    // which tells the shared section what kind of node the def names; the mode is read by its
    // literal attribute name.
    panel.addSharedSection( def, configToRender.getAttributeValue( "mode" ), InputSetNode.class );
    return panel;
  }

  public ImageIcon getIcon() { return StudioIcons.INPUT_SET_REF; }
  public String getWidgetName() { return PCFBundle.message( "InputSetRefConfigManager.Input_Set_Ref" ); }
  public PLXMLNode createNewConfig() { return new InputSetRefNode(); }
  public WidgetCategory getCategory() { return WidgetCategory.INPUT_LAYOUT; }
}
