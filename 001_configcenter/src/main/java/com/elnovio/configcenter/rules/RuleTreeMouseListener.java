package com.elnovio.configcenter.rules;

import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class RuleTreeMouseListener extends MouseAdapter
{
  private RuleSetView _ruleSetView;

  public RuleTreeMouseListener( RuleSetView ruleSetView )
  {
    _ruleSetView = ruleSetView;
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
    // Focus moves to the tree on every press, even over empty space.
    _ruleSetView.getTree().requestFocus();

    int iXPos = e.getX();
    int iYPos = e.getY();

    TreePath path = _ruleSetView.getTree().getPathForLocation( iXPos, iYPos );
    if( path == null)
    {
      // The mouse was not over any item in the list
      //
      return;
    }

    RuleTreeNode ruleTree = (RuleTreeNode)path.getLastPathComponent();
    if( ruleTree == null)
    {
      // The mouse was not over any item in the list
      //
      return;
    }

    // The row under the mouse is selected before any popup opens, so the context menu acts on that
    // node.
    _ruleSetView.getTree().scrollPathToVisible( path );
    _ruleSetView.getTree().setSelectionPath( path );

    // Some platforms report the popup trigger on press rather than release
    if (e.isPopupTrigger())
    {
      mouseReleased(e);
    }
  }

  /**
   * A release outside any row is ignored. A popup trigger opens the context menu, and only
   * non-popup releases count double clicks.
   */
  public void mouseReleased( MouseEvent e )
  {
    int iXPos = e.getX();
    int iYPos = e.getY();

    final TreePath path = _ruleSetView.getTree().getPathForLocation( iXPos, iYPos );
    if( path == null )
    {
      // The mouse was not over any item in the list
      //
      return;
    }

    final RuleTreeNode selection = (RuleTreeNode)path.getLastPathComponent();
    if (e.isPopupTrigger())
    {
      handleRightClick( selection, iXPos, iYPos );
    }
    else
    {
      if (e.getClickCount() == 2)
      {
        // Double-click collapses/expands the tree
        //
        if( _ruleSetView.getTree().isExpanded( path ) )
        {
          _ruleSetView.getTree().collapsePath( path );
        }
        else
        {
          _ruleSetView.getTree().expandPath( path );
        }
      }
    }
  }

  public void handleRightClick( final RuleTreeNode ruleTree, final int iXPos, final int iYPos )
  {
    // Deferred to the event queue so the menu opens after the current mouse handling returns.
    // Focus is requested before and after display to keep it on the tree.
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        _ruleSetView.getTree().requestFocus();

        _ruleSetView.displayContextMenu( ruleTree, iXPos, iYPos );

        _ruleSetView.getTree().requestFocus();
      }
    } );
  }
}
