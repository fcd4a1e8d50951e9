// Stand-in for the host's tree-table: a table whose rows are the visible rows of a tree; the tree column draws the tree.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.ui.table.JBTable;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeTable extends JBTable {
    private TreeTableTree myTree;
    private TreeTableModel myTableModel;
    private boolean mySyncing;

    public TreeTable(TreeTableModel treeTableModel) {
        setModel(treeTableModel);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toggleOnHandle(e);
            }
        });
    }

    public void setModel(TreeTableModel model) {
        myTableModel = model;
        myTree = new TreeTableTree(model, this);
        model.setTree(myTree);
        myTree.setRootVisible(true);
        myTree.setShowsRootHandles(true);
        myTree.setRowHeight(getRowHeight());
        super.setModel(new Adapter());
        myTree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                rowsChanged();
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                rowsChanged();
            }
        });
        model.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { rowsChanged(); }
            public void treeNodesInserted(TreeModelEvent e) { rowsChanged(); }
            public void treeNodesRemoved(TreeModelEvent e) { rowsChanged(); }
            public void treeStructureChanged(TreeModelEvent e) { rowsChanged(); }
        });
        // The tree and the table keep separate selection models, and these two listeners copy each
        // one into the other, with mySyncing stopping the echo; the platform tree-table instead
        // gives both one shared selection through a wrapper model.
        myTree.addTreeSelectionListener(e -> treeSelectionToTable());
        getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                tableSelectionToTree();
            }
        });
    }

    public TreeTableTree getTree() {
        return myTree;
    }

    public TreeTableModel getTableModel() {
        return myTableModel;
    }

    public void setTreeCellRenderer(TreeCellRenderer renderer) {
        myTree.setCellRenderer(renderer);
    }

    @Override
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        if (myTree != null) {
            myTree.setRowHeight(rowHeight);
        }
    }

    public boolean isTreeColumn(int column) {
        return myTableModel.getColumnClass(convertColumnIndexToModel(column)) == TreeTableModel.class;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (isTreeColumn(column)) {
            return new TableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                               boolean hasFocus, int r, int c) {
                    myTree.setVisibleRow(r);
                    myTree.setBackground(isSelected ? getSelectionBackground() : getBackground());
                    return myTree;
                }
            };
        }
        return super.getCellRenderer(row, column);
    }

    private void toggleOnHandle(MouseEvent e) {
        int column = columnAtPoint(e.getPoint());
        int row = rowAtPoint(e.getPoint());
        if (row < 0 || column < 0 || !isTreeColumn(column)) {
            return;
        }
        Rectangle cell = getCellRect(row, column, false);
        TreePath path = myTree.getPathForRow(row);
        Rectangle node = myTree.getRowBounds(row);
        if (path == null || node == null) {
            return;
        }
        boolean onHandle = e.getX() - cell.x < node.x;
        if ((onHandle && e.getClickCount() == 1) || (!onHandle && e.getClickCount() == 2)) {
            if (!myTableModel.isLeaf(path.getLastPathComponent())) {
                if (myTree.isExpanded(path)) {
                    myTree.collapsePath(path);
                } else {
                    myTree.expandPath(path);
                }
            }
        }
    }

    private void rowsChanged() {
        if (mySyncing) {
            return;
        }
        ((AbstractTableModel) getModel()).fireTableDataChanged();
        treeSelectionToTable();
    }

    private void treeSelectionToTable() {
        if (mySyncing) {
            return;
        }
        mySyncing = true;
        try {
            ListSelectionModel selection = getSelectionModel();
            selection.clearSelection();
            int[] rows = myTree.getSelectionRows();
            if (rows != null) {
                for (int row : rows) {
                    selection.addSelectionInterval(row, row);
                }
            }
        } finally {
            mySyncing = false;
        }
    }

    private void tableSelectionToTree() {
        if (mySyncing) {
            return;
        }
        mySyncing = true;
        try {
            int[] rows = getSelectedRows();
            if (rows.length == 0) {
                myTree.clearSelection();
            } else {
                myTree.setSelectionRows(rows);
            }
        } finally {
            mySyncing = false;
        }
    }

    private Object nodeForRow(int row) {
        TreePath path = myTree.getPathForRow(row);
        return path == null ? null : path.getLastPathComponent();
    }

    private class Adapter extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return myTree.getRowCount();
        }

        @Override
        public int getColumnCount() {
            return myTableModel.getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return myTableModel.getColumnName(column);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return myTableModel.getColumnClass(column);
        }

        @Override
        public Object getValueAt(int row, int column) {
            Object node = nodeForRow(row);
            return node == null ? null : myTableModel.getValueAt(node, column);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            Object node = nodeForRow(row);
            return node != null && myTableModel.getColumnClass(column) != TreeTableModel.class
                    && myTableModel.isCellEditable(node, column);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            Object node = nodeForRow(row);
            if (node != null) {
                myTableModel.setValueAt(value, node, column);
            }
        }
    }
}
