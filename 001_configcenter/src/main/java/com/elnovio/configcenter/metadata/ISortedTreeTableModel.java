/*
 * A tree-table model that takes a PLXMLTreeNode comparator and a permanent-sorting flag, and
 * reports both back through getters.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.ui.treeStructure.treetable.TreeTableModel;

import java.util.Comparator;

public interface ISortedTreeTableModel
    extends TreeTableModel
{
  public void setSorter( Comparator<PLXMLTreeNode> sorter, boolean permanentSorting );

  public Comparator<PLXMLTreeNode> getSorter();

  public boolean isPermanentSorting();
}
