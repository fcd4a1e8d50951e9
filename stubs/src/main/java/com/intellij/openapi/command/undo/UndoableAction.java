// Stand-in for the platform's undoable step recorded by the undo manager.
package com.intellij.openapi.command.undo;

import org.jetbrains.annotations.Nullable;

public interface UndoableAction {
    void undo() throws UnexpectedUndoException;

    void redo() throws UnexpectedUndoException;

    @Nullable
    DocumentReference[] getAffectedDocuments();

    boolean isGlobal();
}
