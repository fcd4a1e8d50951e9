/*
 * A tree selection model whose setSelectionPath and addSelectionPath accept a path only when its
 * last component is a leaf TreeNode. A path that ends in a non-leaf is ignored, and the current
 * selection stays unchanged.
 */
package com.elnovio.configcenter.pcf;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class LeafNodeTreeSelectionModel extends DefaultTreeSelectionModel
{
  public LeafNodeTreeSelectionModel()
  {
    super();
  }

  public void setSelectionPath(TreePath treePath)
  {
    if( ((TreeNode) treePath.getLastPathComponent()).isLeaf() )
      super.setSelectionPath(treePath);
  }

  public void addSelectionPath(TreePath treePath)
  {
    if( ((TreeNode) treePath.getLastPathComponent()).isLeaf() )
      super.addSelectionPath( treePath );
  }
}
