/*
 * A Swing tree model over FilteringTreeNode nodes shows a child only if every TreeNodeFilter added
 * so far accepts it; with no filters, every child is shown. getChildCount, getChild and
 * getIndexOfChild each rescan the parent's full child list on every call and count only accepted
 * children. The three therefore agree on visible positions only while the filters and children
 * stay the same between calls.
 */
package com.elnovio.configcenter.gx.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

/**
 * A tree model that filters child nodes from the display rendering
 */
public class FilteringTreeModel<T extends FilteringTreeNode<T>> extends DefaultTreeModel
{
  private List<TreeNodeFilter<T>> _filters = new ArrayList<TreeNodeFilter<T>>();

  public FilteringTreeModel( T root )
  {
    super( root );
  }

  public void addFilter( TreeNodeFilter<T> filter )
  {
    _filters.add( filter );
  }

  @Override
  public int getChildCount( Object parent )
  {
    T parentNode = (T)parent;
    List<T> children = parentNode.getChildren();
    int childCount = 0;
    for( T o : children )
    {
      if( allFiltersMatch( o ) )
      {
        childCount++;
      }
    }

    return childCount;
  }

  private boolean allFiltersMatch( T node )
  {
    for( TreeNodeFilter<T> filter : _filters )
    {
      if( !filter.matches( node ) )
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public Object getChild( Object parent, int index )
  {
    T parentNode = (T)parent;
    List<T> children = parentNode.getChildren();
    int childCount = 0;
    for( T child : children )
    {
      if( allFiltersMatch( child ) )
      {
        // Index counts only accepted children. With children A, B, C and B rejected, index 1
        // returns C.
        if( childCount == index )
        {
          return child;
        }
        childCount++;
      }
    }

    // Reached when the index is at or past the number of visible children.
    return null;
  }

  @Override
  public int getIndexOfChild( Object parent, Object child )
  {
    T parentNode = (T)parent;
    List<T> children = parentNode.getChildren();
    int childCount = 0;
    for( T o : children )
    {
      if( allFiltersMatch( o ) )
      {
        // Matches by identity, not equals. A rejected child or one from another parent gives -1.
        if( child == o )
        {
          return childCount;
        }
        childCount++;
      }
    }

    return -1;
  }
}
