/*
 * Lets the IDE's paste action hand the system clipboard contents to the tree's TransferHandler,
 * which decides whether and where the data is inserted.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.ide.PasteProvider;
import com.intellij.openapi.actionSystem.DataContext;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

public class TreePasteProvider implements PasteProvider {
    private final JTree myTree;

    public TreePasteProvider(JTree tree) {
        myTree = tree;
    }

    public void performPaste(@NotNull final DataContext dataContext) {
        final Clipboard clipboard = myTree.getToolkit().getSystemClipboard();
        final Transferable transferable = clipboard.getContents(myTree);

        // The boolean result of importData is not used, so a rejected paste ends silently.
        myTree.getTransferHandler().importData(myTree, transferable);
    }

    public boolean isPastePossible(@NotNull final DataContext dataContext) {
        // Paste is possible only with a selected row, while isPasteEnabled always returns true.
        return myTree.getSelectionPath() != null;
    }

    public boolean isPasteEnabled(@NotNull final DataContext dataContext) {
        return true;
    }
}
