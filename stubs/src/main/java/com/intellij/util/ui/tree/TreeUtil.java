// Stand-in for the host's Swing tree helpers: expand all / to a depth, select and reveal a path.
package com.intellij.util.ui.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeUtil {
    public static void expandAll(JTree tree) {
        expand(tree, Integer.MAX_VALUE);
    }

    public static void expand(JTree tree, int levels) {
        TreeModel model = tree.getModel();
        Object root = model == null ? null : model.getRoot();
        if (root != null) {
            expand(tree, new TreePath(root), levels);
        }
    }

    private static void expand(JTree tree, TreePath path, int levels) {
        if (levels <= 0) {
            return;
        }
        TreeModel model = tree.getModel();
        Object node = path.getLastPathComponent();
        if (model.isLeaf(node)) {
            return;
        }
        tree.expandPath(path);
        for (int i = 0; i < model.getChildCount(node); i++) {
            expand(tree, path.pathByAddingChild(model.getChild(node, i)), levels - 1);
        }
    }

    public static void selectPath(JTree tree, TreePath path) {
        if (path == null) {
            return;
        }
        tree.makeVisible(path);
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }
}
