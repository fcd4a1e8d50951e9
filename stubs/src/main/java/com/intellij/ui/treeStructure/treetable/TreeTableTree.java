// Stand-in for the tree inside the host's tree-table: holds the expansion and selection state and paints the tree column.
package com.intellij.ui.treeStructure.treetable;

import java.awt.Graphics;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class TreeTableTree extends JTree {
    private final TreeTable myTreeTable;
    private int myVisibleRow;

    public TreeTableTree(TreeModel model, TreeTable treeTable) {
        super(model);
        myTreeTable = treeTable;
    }

    void setVisibleRow(int row) {
        myVisibleRow = row;
    }

    // The tree is sized to the whole table while it paints one cell, so it shifts itself to the row being painted.
    @Override
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, 0, w, myTreeTable != null ? myTreeTable.getHeight() : h);
    }

    @Override
    public void paint(Graphics g) {
        g.translate(0, -myVisibleRow * getRowHeight());
        super.paint(g);
    }

    @Override
    public void scrollPathToVisible(javax.swing.tree.TreePath path) {
        makeVisible(path);
        int row = getRowForPath(path);
        if (row >= 0 && myTreeTable != null) {
            myTreeTable.scrollRectToVisible(myTreeTable.getCellRect(row, 0, true));
        }
    }
}
