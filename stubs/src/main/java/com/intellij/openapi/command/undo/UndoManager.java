// Stand-in for the platform's per-project undo manager: a stack of recorded undoable actions with undo and redo.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

public class UndoManager {
    private static final Map<Project, UndoManager> DEFAULTS = new WeakHashMap<>();

    private final Deque<UndoableAction> myUndoStack = new ArrayDeque<>();
    private final Deque<UndoableAction> myRedoStack = new ArrayDeque<>();
    private boolean myUndoOrRedoInProgress;

    public static UndoManager getInstance(Project project) {
        UndoManager manager = project == null ? null : project.getComponent(UndoManager.class);
        if (manager != null) {
            return manager;
        }
        synchronized (DEFAULTS) {
            return DEFAULTS.computeIfAbsent(project, p -> new UndoManager());
        }
    }

    public void undoableActionPerformed(UndoableAction action) {
        if (myUndoOrRedoInProgress) {
            return;
        }
        myUndoStack.push(action);
        myRedoStack.clear();
    }

    public boolean isUndoAvailable(@Nullable FileEditor editor) {
        return !myUndoStack.isEmpty();
    }

    public boolean isRedoAvailable(@Nullable FileEditor editor) {
        return !myRedoStack.isEmpty();
    }

    public void undo(@Nullable FileEditor editor) {
        if (myUndoStack.isEmpty()) {
            return;
        }
        UndoableAction action = myUndoStack.pop();
        myUndoOrRedoInProgress = true;
        try {
            action.undo();
            myRedoStack.push(action);
        } catch (UnexpectedUndoException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            myUndoOrRedoInProgress = false;
        }
    }

    public void redo(@Nullable FileEditor editor) {
        if (myRedoStack.isEmpty()) {
            return;
        }
        UndoableAction action = myRedoStack.pop();
        myUndoOrRedoInProgress = true;
        try {
            action.redo();
            myUndoStack.push(action);
        } catch (UnexpectedUndoException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            myUndoOrRedoInProgress = false;
        }
    }
}
