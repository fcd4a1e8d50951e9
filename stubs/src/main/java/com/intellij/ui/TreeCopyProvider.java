// Stand-in for the host's tree copy handler: copies the selection through the tree's transfer handler
// (a tree without one: the selected nodes' text, one per line).
package com.intellij.ui;

import com.intellij.ide.CopyProvider;
import com.intellij.openapi.actionSystem.DataContext;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeCopyProvider implements CopyProvider {
    private final JTree myTree;

    public TreeCopyProvider(JTree tree) {
        myTree = tree;
    }

    @Override
    public void performCopy(DataContext dataContext) {
        TreePath[] paths = myTree.getSelectionPaths();
        if (paths == null) {
            return;
        }
        if (myTree.getTransferHandler() != null) {
            myTree.getTransferHandler().exportToClipboard(myTree, Toolkit.getDefaultToolkit().getSystemClipboard(), javax.swing.TransferHandler.COPY);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (TreePath path : paths) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(myTree.convertValueToText(path.getLastPathComponent(), myTree.isPathSelected(path),
                    myTree.isExpanded(path), false, myTree.getRowForPath(path), false));
        }
        StringSelection selection = new StringSelection(text.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    @Override
    public boolean isCopyEnabled(DataContext dataContext) {
        return myTree.getSelectionCount() > 0;
    }

    @Override
    public boolean isCopyVisible(DataContext dataContext) {
        return true;
    }
}
