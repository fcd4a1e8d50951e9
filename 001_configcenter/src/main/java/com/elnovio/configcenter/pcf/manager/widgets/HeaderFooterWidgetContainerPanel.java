/*
 * Detail-view container whose view splits its children into header, main and footer areas laid out
 * along a given direction. The controller passes add, remove and lookup calls on to
 * HeaderFooterWidgetContainerPanelView, and does nothing or returns 0 or null when no view exists.
 * It also tracks the header and footer node panels apart from the drop-target list. Drops beside
 * them map to the first and last drop targets, the footer counts as the node after the last drop
 * target, and both are appended to getChildren.
 */
package com.elnovio.configcenter.pcf.manager.widgets;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.StudioPCFConfigManager;
import com.elnovio.configcenter.pcf.manager.layout.Direction;

import gw.xml.parser2.PLXMLNode;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

public class HeaderFooterWidgetContainerPanel extends DetailViewContainerPanel {
  private XMLNodePanel _header;
  private XMLNodePanel _footer;

  public HeaderFooterWidgetContainerPanel( PCFBuilder builder, StudioPCFConfigManager configManager, PLXMLNode node, PCFWidgetContainerPanel parent, Direction layoutDirection, Container viewParent, final Object viewConstraints ) {
    super( builder, configManager, node, parent, viewParent, viewConstraints );

    // The direction is set after super returns because setLayoutDirection creates the header, main
    // and footer panels. Before that call those panels do not exist.
    if( getView() != null ) {
      getView().setLayoutDirection( layoutDirection );
    }
  }

  protected XMLNodePanelView createView() {
    return new HeaderFooterWidgetContainerPanelView( this );
  }

  public HeaderFooterWidgetContainerPanelView getView() {
    return (HeaderFooterWidgetContainerPanelView) super.getView();
  }

  public void addToHeader( Component c, int i ) {
    if( getView() != null ) {
      getView().addToHeader( c, i );
    }
  }

  public void addToFooter( Component c, int i ) {
    if( getView() != null ) {
      getView().addToFooter( c, i );
    }
  }

  public void addToMain( Component c, int i ) {
    if( getView() != null ) {
      getView().addToMain( c, i );
    }
  }

  public void addToHeader( Component c ) {
    if( getView() != null ) {
      getView().addToHeader( c );
    }
  }

  public void addToFooter( Component c ) {
    if( getView() != null ) {
      getView().addToFooter( c );
    }
  }

  public void addToMain( Component c ) {
    if( getView() != null ) {
      getView().addToMain( c );
    }
  }

  public void removeFromHeader( Component c ) {
    if( getView() != null ) {
      getView().removeFromHeader( c );
    }
  }

  public void removeFromFooter( Component c ) {
    if( getView() != null ) {
      getView().removeFromFooter( c );
    }
  }

  public void removeFromMain( Component c ) {
    if( getView() != null ) {
      getView().removeFromMain( c );
    }
  }

  public int indexInMain( Component c ) {
    return getView() == null ? 0 : getView().indexInMain( c );
  }

  public Container getMain() {
    return getView() == null ? null : getView().getMain();
  }

  public Container getHeader() {
    return getView() == null ? null : getView().getHeader();
  }

  public Container getFooter() {
    return getView() == null ? null : getView().getFooter();
  }

  /**
   * Unlike the add methods, this method requires a view. Passing null hides the header area
   * whatever it contains.
   */
  public void setHeaderPanel( XMLNodePanel header ) {
    _header = header;
    // If we have a header to show, make it visible.
    getView().getHeader().setVisible( header != null );
  }

  /**
   * A null footer hides the footer area, and this method also requires a view.
   */
  public void setFooterPanel( XMLNodePanel footer ) {
    _footer = footer;
    // If we have a footer, make it visible.
    getView().getFooter().setVisible( footer != null );
  }

  /**
   * The header and footer are not in the drop-target list. A drop next to the header resolves to
   * the first target, and a drop next to the footer resolves to the last.
   */
  protected WidgetDropTarget findWidgetDropTargetBefore( XMLNodePanel nodePanel ) {
    if( nodePanel == _header ) {
      return (WidgetDropTarget) getDropTargets().get( 0 );
    }
    else if( nodePanel == _footer ) {
      return (WidgetDropTarget) getDropTargets().get( getDropTargets().size() - 1 );
    }

    return super.findWidgetDropTargetBefore( nodePanel );
  }

  /**
   * The footer node is returned only when the base finds no following node and the target is the
   * last one in the list.
   */
  PLXMLNode getXMLNodeAfter( WidgetDropTarget widgetDropTarget ) {
    PLXMLNode after = super.getXMLNodeAfter( widgetDropTarget );
    if( after == null && _footer != null ) {
      if( widgetDropTarget == getDropTargets().get( getDropTargets().size() - 1 ) ) {
        return _footer.getNode();
      }
    }

    return after;
  }

  @Override
  protected WidgetDropTarget findWidgetDropTargetAfter( XMLNodePanel nodePanel ) {
    if( nodePanel == _header ) {
      return (WidgetDropTarget) getDropTargets().get( 0 );
    }
    else if( nodePanel == _footer ) {
      return (WidgetDropTarget) getDropTargets().get( getDropTargets().size() - 1 );
    }

    return super.findWidgetDropTargetAfter( nodePanel );
  }

  /**
   * Appends the header and then the footer after the base children. The base list must therefore
   * accept additions.
   */
  @Override
  public List<XMLNodePanel> getChildren() {

    List<XMLNodePanel> children = super.getChildren();

    if( _header != null ) {
      children.add( _header );
    }

    if( _footer != null ) {
      children.add( _footer );
    }

    return children;
  }

  /**
   * A new panel carrying the header's or footer's node replaces that reference directly. In those
   * cases panelToReplace is not consulted and the drop-target list is left as it is.
   */
  @Override
  public void replaceNodePanelInDropTargetList( XMLNodePanel panelToReplace, XMLNodePanel newPanel ) {
    if( _header != null &&
        newPanel.getNode() == _header.getNode() ) {
      _header = newPanel;
    }
    else if( _footer != null &&
             newPanel.getNode() == _footer.getNode() ) {
      _footer = newPanel;
    }
    else {
      super.replaceNodePanelInDropTargetList( panelToReplace, newPanel );
    }
  }

  XMLNodePanel getHeaderPanel() {
    return _header;
  }

  XMLNodePanel getFooterPanel() {
    return _footer;
  }

}
