/*
 * Renders a link iterator node as an IteratedPCFWidgetContainerPanel laid out horizontally, so the
 * links it holds line up in a row. It also supplies the palette metadata that files it under
 * links, next to the single link widget. It passes the iterated panel class to
 * createBasicContainerPanel, which takes that class as the type of panel to build.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.icons.StudioIcons;
import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.PCFBundle;
import com.elnovio.configcenter.pcf.manager.layout.Direction;
import com.elnovio.configcenter.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.pl.web.schema.current.LinkIteratorNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class LinkIteratorConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel  renderConfigForThisManager( final PLXMLNode configToRender, final PCFWidgetContainerPanel parentPanel, final Container viewParent, final Object viewConstraints, final PCFBuilder builder )
  {
    return createBasicContainerPanel( builder, configToRender, IteratedPCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints );
  }

  public ImageIcon getIcon() { return StudioIcons.LINK_ITERATOR; }
  public String getWidgetName() { return PCFBundle.message("LinkIteratorConfigManager.Link_Iterator"); }
  public PLXMLNode createNewConfig() { return new LinkIteratorNode(); }
  public WidgetCategory getCategory() { return WidgetCategory.LINKS; }

}
