/*
 * Container panel for detail view nodes that narrows which widget types can be dropped in. It
 * accepts only what the base class accepts. It then rejects input columns dropped onto a
 * DetailViewPanelNode that has a layout child, and plain inputs dropped onto one that has none.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.pl.web.schema.current.AbstractInputNode;
import com.elnovio.pl.web.schema.current.DetailViewPanelNode;
import com.elnovio.pl.web.schema.current.InputColumnNode;
import com.elnovio.pl.web.schema.current.LayoutNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

public class DetailViewContainerPanel extends PCFWidgetContainerPanel {
  public DetailViewContainerPanel( PCFBuilder builder, StudioPCFConfigManager configManager, PLXMLNode config, PCFWidgetContainerPanel parentPanel, Container viewParent, final Object viewConstraints ) {
    super( builder, configManager, config, parentPanel, viewParent,viewConstraints );
  }

  @Override
  public boolean acceptsDropOn( WidgetDropTarget widgetDropTarget, Class<? extends PLXMLNode> managedClass ) {
    boolean acceptParent = super.acceptsDropOn( widgetDropTarget, managedClass );
    if( acceptParent ) {
      // A proxy node on the drop target takes precedence over this panel's own node as the drop
      // parent.
      PLXMLNode parent = widgetDropTarget.getProxyNode() != null ? widgetDropTarget.getProxyNode() : getNode();
      LayoutNode layoutElement = (LayoutNode) parent.getChildElement( LayoutNode.class );
      // Example: a DetailViewPanelNode with a LayoutNode child refuses any InputColumnNode
      // subclass. Without that child it refuses any AbstractInputNode subclass. Other parents keep
      // the base answer.
      if( parent instanceof DetailViewPanelNode && ((layoutElement != null && InputColumnNode.class.isAssignableFrom( managedClass )) ||
                                                    (layoutElement == null && AbstractInputNode.class.isAssignableFrom( managedClass ))) ) {
        return false;
      }
    }

    return acceptParent;
  }
}
