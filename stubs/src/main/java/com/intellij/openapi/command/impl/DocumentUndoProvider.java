// Stand-in for the platform's document undo hook: marks a document while an undo step changes it.
package com.intellij.openapi.command.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Key;

public class DocumentUndoProvider {
    private static final Key<Integer> UNDOING_DOCUMENT = Key.create("DocumentUndoProvider.UNDOING_DOCUMENT");

    public static void startDocumentUndo(Document document) {
        if (document != null) {
            // Counts nested starts, so the mark stays until each start is finished, whereas the
            // platform sets a plain flag that one finish clears.
            Integer depth = document.getUserData(UNDOING_DOCUMENT);
            document.putUserData(UNDOING_DOCUMENT, depth == null ? 1 : depth + 1);
        }
    }

    public static void finishDocumentUndo(Document document) {
        if (document != null) {
            Integer depth = document.getUserData(UNDOING_DOCUMENT);
            document.putUserData(UNDOING_DOCUMENT, depth == null || depth <= 1 ? null : depth - 1);
        }
    }
}
