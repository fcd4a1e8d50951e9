package com.elnovio.configcenter.gx.tree;

import javax.swing.tree.TreeNode;

/**
 *  A filter of tree nodes.
 */
public interface TreeNodeFilter<T extends TreeNode>
{
  /**
   * Returning false hides the node, and with it the node's whole subtree.
   */
  boolean matches( T node );
}
