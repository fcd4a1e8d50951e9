/*
 * Shows a node as a tab in a DropTargetTabPane. The tab draws a stacked-card view, while a
 * separate content panel, rendered by the node's manager, holds the widgets. The content panel
 * forwards selection to this tab and has its property-change events disabled. Selecting the node
 * notifies registered listeners before the normal selection logic runs. Refresh builds a
 * replacement tab for the same node and swaps it into the parent pane.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.util.ArrayList;

public class XMLIteratorNodeTab extends XMLNodePanel implements IXMLNodeTab
{
  /**
   * Rendered once in the constructor; refresh replaces the whole tab rather than re-rendering this
   * panel.
   */
  private XMLNodePanel _contentPanel;
  /**
   * Each listener is told of every selection, in registration order, by getNodeToSelect.
   */
  private java.util.ArrayList<XMLTabSelectionListener> _listeners = new java.util.ArrayList<XMLTabSelectionListener>();

  public XMLIteratorNodeTab( PCFBuilder builder, PLXMLNode node, StudioPCFConfigManager manager, PCFWidgetContainerPanel tabContainer, Container viewParent, Object viewConstraints )
  {
    super( builder, manager, node, tabContainer, viewParent, viewConstraints );
    // The content panel uses the same builder, container and view parent, but null view
    // constraints.
    _contentPanel = manager.renderConfigForThisManager( node, tabContainer, viewParent, null, builder );
    // Selections made inside the content panel are passed to this tab.
    _contentPanel.setSelectionDelegate( this );
    _contentPanel.disablePropertyChangeEvents();
    // Tabs start unselected. This call must come after _contentPanel is set, because unselectTab
    // uses it to hide drop targets.
    unselectTab();
  }

  /**
   * Supplies the stacked-card view, which getView casts back to its concrete type.
   */
  protected XMLNodePanelView createView()
  {
    return new XMLIteratorNodeTabView( this );
  }

  public XMLIteratorNodeTabView getView()
  {
    return (XMLIteratorNodeTabView) super.getView();
  }

  public XMLNodePanel getContentPanel()
  {
    return _contentPanel;
  }

  public void unselectTab()
  {
    // The view can be null; only the colouring is skipped then.
    if( getView() != null )
    {
      getView().unselectTab();
    }
    // Drop targets in the content panel are hidden even when there is no view.
    _contentPanel.hideAllDropTargets();
  }

  public void selectTab()
  {
    if( getView() != null )
    {
      // Selecting does not touch the content panel's drop targets.
      getView().selectTab();
    }
  }

  public void addSelectionListener( XMLTabSelectionListener listener )
  {
    _listeners.add( listener );
  }

  @Override
  public XMLNodePanel getNodeToSelect( boolean silent )
  {
    // Listeners run before the superclass chooses the node, and they receive the silent flag
    // unchanged.
    for( XMLTabSelectionListener listener : _listeners )
    {
      listener.onSelect( this, silent );
    }
    return super.getNodeToSelect( silent );
  }

  public void refresh()
  {
    // Rebuild the tab and swap it in for this one
    XMLIteratorNodeTab newTab = new XMLIteratorNodeTab( getPCFBuilder(), getNode(), getMgr(), getParentPCFWidgetContainerPanel(), getView() == null ? null : getView().getParent(), getViewConstraints() );
    // The constructor does not carry the shared-section mark, so it is copied over explicitly.
    if( isSharedSection() )
    {
      newTab.markAsSharedSection();
    }
    // The replacement is registered for the node's property changes before the swap. The parent
    // container is assumed to be a DropTargetTabPane, which puts the new tab in this tab's place.
    getNode().addPropertyChangeListener( newTab );
    ((DropTargetTabPane) getParentPCFWidgetContainerPanel()).replaceTab( this, newTab );
  }

}
