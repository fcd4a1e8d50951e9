// Stand-in for the host's column-based tree-table model: a DefaultTreeModel whose column values come from ColumnInfos.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.util.ui.ColumnInfo;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class ListTreeTableModel extends DefaultTreeModel implements TreeTableModel {
    private ColumnInfo[] myColumns;

    public ListTreeTableModel(TreeNode root, ColumnInfo[] columns) {
        super(root);
        myColumns = columns;
    }

    @Override
    public int getColumnCount() {
        return myColumns.length;
    }

    @Override
    public String getColumnName(int column) {
        return myColumns[column].getName();
    }

    @Override
    public Class getColumnClass(int column) {
        return myColumns[column].getColumnClass();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object getValueAt(Object node, int column) {
        return myColumns[column].valueOf(node);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean isCellEditable(Object node, int column) {
        return myColumns[column].isCellEditable(node);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setValueAt(Object aValue, Object node, int column) {
        myColumns[column].setValue(node, aValue);
    }

    @Override
    public void setTree(JTree tree) {
    }
}
