/*
 * Lets the IDE's cut action move the tree's selection to the system clipboard through the tree's
 * own TransferHandler; cut is offered whenever a row is selected and is always visible.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.ide.CutProvider;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;

import java.awt.datatransfer.Clipboard;

import javax.swing.JTree;
import javax.swing.TransferHandler;

import org.jetbrains.annotations.NotNull;

public class TreeCutProvider implements CutProvider {
    private static final Logger LOG = Logger.getInstance(TreeCutProvider.class);
    private final JTree myTree;

    public TreeCutProvider(JTree tree) {
        myTree = tree;
    }

    public void performCut(@NotNull final DataContext dataContext) {
        try {
            final Clipboard clipboard = myTree.getToolkit().getSystemClipboard();
            // MOVE tells the handler to remove the exported data from the tree once the export is
            // done; any exception is logged at info level and otherwise ignored.
            myTree.getTransferHandler().exportToClipboard(myTree, clipboard, TransferHandler.MOVE);
        } catch (Exception ex) {
            LOG.info(ex);
        }
    }

    public boolean isCutEnabled(@NotNull final DataContext dataContext) {
        return myTree.getSelectionPath() != null;
    }

    public boolean isCutVisible(@NotNull final DataContext dataContext) {
        return true;
    }
}
