/*
 * Keeps an ordered tab list and one selected tab, and shows the selected tab's content panel in a
 * DropTargetTabPaneView. Each tab is followed by a widget drop target, and a root drop target is
 * created first. Adding or replacing a tab selects it. Removing the selected tab falls back to
 * selectFirstTab, which prefers the index remembered by the builder under this node's ID string,
 * and addSelectedCards writes that index back. User tab clicks arrive through onSelect and are
 * recorded as undoable edits that only change the selection.
 */
package com.elnovio.configcenter.pcf.manager;

import com.elnovio.configcenter.pcf.PCFBuilder;
import com.elnovio.configcenter.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.configcenter.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.configcenter.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.pl.system.util.INonStateEdit;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Stores a set of tabs and a selected tab and scaffolds adding a XMLNodePanelView for
 * the currently selected tab.
 */
public class DropTargetTabPane extends PCFWidgetContainerPanel
    implements XMLTabSelectionListener
{
  /**
   * The order matches the order shown in the tab strip. Indexes into this list are what get stored
   * as the selected card.
   */
  private List<IXMLNodeTab> _tabs;
  private IXMLNodeTab _selectedTab;

  /**
   * This always holds the selected tab's content panel, or null when there are no tabs.
   * getChildren reports it as a child.
   */
  private XMLNodePanel _contentPanel;

  // Check out the superclass, PCFWidgetContainerPanel, for information on the constructor args
  public DropTargetTabPane( PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    super( builder, mgr, node, parentPanel, viewParent, viewConstraints );
    // add the perpetual end drop target to the panel
    WidgetDropTarget rootDropTarget = new WidgetDropTarget( this, mgr.getAcceptableDropManagers(), null, null );
    addDropTarget( rootDropTarget, true );
    _tabs = new ArrayList<IXMLNodeTab>();
  }

  protected XMLNodePanelView createView()
  {
    return new DropTargetTabPaneView( this );
  }

  public DropTargetTabPaneView getView()
  {
    return (DropTargetTabPaneView) super.getView();
  }

  /**
   * All tabs are unselected first so that exactly one tab shows as selected. The view is updated
   * only once it exists, because this can run before any view is attached.
   */
  void selectTab( IXMLNodeTab select )
  {
    //unselectTabs
    for( IXMLNodeTab tab : getTabs() )
    {
      tab.unselectTab();
    }

    select.selectTab();
    _selectedTab = select;
    _contentPanel = _selectedTab.getContentPanel();
    if( getView() != null )
      getView().setContentPanel( _contentPanel.getView() );
  }

  List<IXMLNodeTab> getTabs()
  {
    return _tabs;
  }

  /**
   * When no drop target is given, the new tab's drop target is chained to the last existing one,
   * so the tab goes to the end of the strip.
   */
  public void addTab( IXMLNodeTab tab, WidgetDropTarget widgetDropTarget )
  {
    _tabs.add( tab );

    //now make some drop targets
    if( widgetDropTarget == null )
      widgetDropTarget = getLastDropTarget();

    if( getView() != null )
    {
      getView().addTab( (XMLNodePanel) tab );
    }
    // The new drop target refers to the tab and to the target it follows, which places it directly
    // after the tab.
    addDropTargetInPlace( new WidgetDropTarget( this, getMgr().getAcceptableDropManagers(), (XMLNodePanel) tab, widgetDropTarget ) );
    tab.addSelectionListener( this );

    // Selecting here means a newly added tab always becomes the visible one.
    selectTab( tab );
  }

  public void removeTab( IXMLNodeTab tab, WidgetDropTarget widgetTargetAfter )
  {
    _tabs.remove( tab );
    if( getView() != null )
    {
      getView().removeTab( (XMLNodePanel) tab );
    }

    // The drop target passed in is the one that follows the removed tab, so the tab and its
    // trailing target leave together.
    removeDropTarget( widgetTargetAfter );

    if( _selectedTab == tab )
    {
      selectFirstTab();
    }
  }

  /**
   * Example: with 3 tabs and a remembered card of 5 (or -1), the range check fails and the first
   * tab is selected.
   */
  public void selectFirstTab()
  {
    if( !_tabs.isEmpty() )
    {
      if( getPCFBuilder() != null )
      {
        Integer selectedCard = getPCFBuilder().getSelectedCard( getIDString( getNode() ) );
        if( selectedCard != null && selectedCard >= 0 && selectedCard < _tabs.size() )
          selectTab( _tabs.get( selectedCard ) );
        else
          selectTab( _tabs.get( 0 ) );
      }
      else
        selectTab( _tabs.get( 0 ) );
    }
    else
    {
      // With no tabs left, the selection and content are cleared and the view falls back to its
      // empty content panel.
      _selectedTab = null;
      _contentPanel = null;
      getView().setContentPanel( null );
    }
  }

  public void onSelect( IXMLNodeTab xmlNodeTab, boolean silent )
  {
    // The edit is created before selectTab, while _selectedTab still holds the old tab, so undo
    // can return to it. Silent selections leave no undo entry.
    if( !silent )
      getUndoManager().addEdit( new CardViewTabSelectionEdit( _selectedTab, xmlNodeTab ) );
    selectTab( xmlNodeTab );
  }

  public List<XMLNodePanel> getChildren()
  {
    // The superclass list is extended with the current card's content, so only the visible card is
    // included.
    List<XMLNodePanel> children = super.getChildren();
    if( _contentPanel != null )
      children.add( _contentPanel );

    return children;
  }

  public void replaceTab( IXMLNodeTab oldTab, IXMLNodeTab newTab )
  {
    replaceNodePanelInDropTargetList( (XMLNodePanel) oldTab, (XMLNodePanel) newTab );

    getView().replaceTab( oldTab.getView(), newTab.getView() );

    // The new tab takes the old tab's index, so its position in the strip is preserved.
    int index = _tabs.indexOf( oldTab );
    _tabs.remove( oldTab );
    _tabs.add( index, newTab );
    newTab.addSelectionListener( this );

    // select the new tab. This makes sure that the current tab is visible in the GUI
    selectTab( newTab );
  }


  /**
   * With switchCards set, the first tab whose content contains the node is made visible and the
   * superclass search runs afterwards. Otherwise the search goes straight into the matching tab's
   * content without changing the selection, and returns null when no tab contains the node.
   */
  public XMLNodePanel findPanelForNode( PLXMLNode node, Map<PLXMLNode, XMLNodePanel> missCache, boolean includeUndisplayedNodes, boolean switchCards )
  {
    if( switchCards )
    {
      for( IXMLNodeTab tab : _tabs )
      {
        if( isInCardSomewhere( node, tab.getContentPanel().getNode() ) )
        {
          selectTab( tab );
          break;
        }
      }

      return super.findPanelForNode( node, missCache, includeUndisplayedNodes, switchCards );
    }
    else
    {
      for( IXMLNodeTab tab : _tabs )
      {
        if( isInCardSomewhere( node, tab.getContentPanel().getNode() ) )
        {
          return tab.getContentPanel().findPanelForNode( node, missCache, includeUndisplayedNodes, switchCards );
        }
      }
    }
    return null;
  }

  public void addSelectedCards( HashMap<String, Integer> selectedCards )
  {
    // When there is no selected tab, indexOf gives -1, which selectFirstTab rejects when it reads
    // the value back.
    selectedCards.put( getIDString( getNode() ), _tabs.indexOf( _selectedTab ) );
    super.addSelectedCards( selectedCards );
  }

  /**
   * Walks from the node up through its parents, comparing ID strings with the card node. The walk
   * stops at null or at this pane's own node, so a node outside this pane never matches.
   */
  private boolean isInCardSomewhere( PLXMLNode node, AbstractPCFXMLNode cardNode )
  {
    return node != null && node != getNode() && (getIDString( node ).equals( getIDString( cardNode ) ) || isInCardSomewhere( (PLXMLNode)node.getParent(), cardNode ) );
  }

  /* ==============
   * EDIT CLASSES
   * =============*/

  //edit that stores the old and new tab and delegates undo/redo to the card view.
  //Keeps this information out of the tabs themselves.
  private class CardViewTabSelectionEdit extends AbstractUndoableEdit implements INonStateEdit
  {
    /**
     * Either tab may be null when the edit is recorded with no prior selection.
     */
    private IXMLNodeTab _oldTab;
    private IXMLNodeTab _newTab;

    public CardViewTabSelectionEdit( IXMLNodeTab oldTab, IXMLNodeTab newTab )
    {
      _oldTab = oldTab;
      _newTab = newTab;
    }

    public void redo() throws CannotRedoException
    {
      super.redo();
      selectTab( _newTab );
    }

    public void undo() throws CannotUndoException
    {
      super.undo();
      // Undo restores the tab that was selected before the click; redo re-applies the clicked tab.
      selectTab( _oldTab );
    }
  }
}
