// Stand-in for the platform's undoable step bound to the documents it changes.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.editor.Document;

public abstract class BasicUndoableAction implements UndoableAction {
    private final DocumentReference[] myRefs;

    /**
     * No documents: empty array here, null in the platform's class.
     */
    public BasicUndoableAction(Document... docs) {
        myRefs = new DocumentReference[docs.length];
        for (int i = 0; i < docs.length; i++) {
            myRefs[i] = DocumentReferenceManager.getInstance().create(docs[i]);
        }
    }

    @Override
    public DocumentReference[] getAffectedDocuments() {
        return myRefs;
    }

    @Override
    public boolean isGlobal() {
        return false;
    }
}
