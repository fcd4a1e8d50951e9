package com.elnovio.configcenter.gx.tree;

import java.util.List;

import javax.swing.tree.TreeNode;

/**
 *  A tree node that supports filtering
 */
public interface FilteringTreeNode<T extends FilteringTreeNode<T>> extends TreeNode
{
  /**
   * Text match for a filter string; the model itself does not call it.
   */
  boolean matches( String filter );

  /**
   * The unfiltered children, in order. The model derives the visible ones from this list.
   */
  List<T> getChildren();
}
