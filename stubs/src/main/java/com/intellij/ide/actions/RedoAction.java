// Stand-in for the host's Redo action: redoes the last edit undone with the project's undo manager.
package com.intellij.ide.actions;

import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.fileEditor.FileEditor;

public class RedoAction extends UndoAction {
    @Override
    protected boolean isAvailable(UndoManager manager, FileEditor editor) {
        return manager.isRedoAvailable(editor);
    }

    @Override
    protected void perform(UndoManager manager, FileEditor editor) {
        manager.redo(editor);
    }
}
