/*
 * A tree-table model whose shown nodes can be narrowed by an ITreeNodeFilter.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.ui.treeStructure.treetable.TreeTableModel;

public interface IFilteredTreeTableModel
    extends TreeTableModel
{
  public void setFilter( ITreeNodeFilter filter );
}
