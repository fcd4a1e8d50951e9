// Stand-in for the platform's per-project undo manager: a stack of recorded undoable actions with undo and redo, an
// editor's taking the newest action on its documents or a global one; a new action drops the redo of its documents.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.DocumentsEditor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class UndoManager {
    private static final Map<Project, UndoManager> DEFAULTS = new WeakHashMap<>();

    private final Project myProject;
    private final Deque<UndoableAction> myUndoStack = new ArrayDeque<>();
    private final Deque<UndoableAction> myRedoStack = new ArrayDeque<>();
    private boolean myUndoOrRedoInProgress;

    private UndoManager(Project project) {
        myProject = project;
    }

    public static UndoManager getInstance(Project project) {
        UndoManager manager = project == null ? null : project.getComponent(UndoManager.class);
        if (manager != null) {
            return manager;
        }
        synchronized (DEFAULTS) {
            return DEFAULTS.computeIfAbsent(project, UndoManager::new);
        }
    }

    public void undoableActionPerformed(UndoableAction action) {
        if (myUndoOrRedoInProgress) {
            return;
        }
        myUndoStack.push(action);
        myRedoStack.removeIf(undone -> sharesADocument(undone, action)); // other documents keep their redo
    }

    private static boolean sharesADocument(UndoableAction one, UndoableAction other) {
        DocumentReference[] refs = one.getAffectedDocuments();
        DocumentReference[] others = other.getAffectedDocuments();
        return one.isGlobal() || other.isGlobal() || refs == null || others == null
                || Arrays.stream(refs).anyMatch(r -> Arrays.stream(others).anyMatch(o -> r.getFile() == o.getFile()));
    }

    /** The newest action of the stack: with an editor, the newest touching a document the editor shows (a
     *  DocumentsEditor's, else its open file's) or global, as the platform's; null when none. */
    @Nullable
    private UndoableAction newest(Deque<UndoableAction> stack, @Nullable FileEditor editor) {
        Set<VirtualFile> files = new HashSet<>();
        if (editor instanceof DocumentsEditor) {
            for (Document document : ((DocumentsEditor) editor).getDocuments()) {
                files.add(FileDocumentManager.getInstance().getFile(document));
            }
        } else if (editor != null) {
            files.add(FileEditorManagerEx.getInstanceEx(myProject).getFile(editor));
        }
        files.remove(null);
        for (UndoableAction action : stack) {
            DocumentReference[] refs = action.getAffectedDocuments();
            if (editor == null || action.isGlobal() || refs == null
                    || Arrays.stream(refs).anyMatch(r -> files.contains(r.getFile()))) {
                return action;
            }
        }
        return null;
    }

    public boolean isUndoAvailable(@Nullable FileEditor editor) {
        return newest(myUndoStack, editor) != null;
    }

    public boolean isRedoAvailable(@Nullable FileEditor editor) {
        return newest(myRedoStack, editor) != null;
    }

    public void undo(@Nullable FileEditor editor) {
        UndoableAction action = newest(myUndoStack, editor);
        if (action == null) {
            return;
        }
        myUndoStack.remove(action);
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
        UndoableAction action = newest(myRedoStack, editor);
        if (action == null) {
            return;
        }
        myRedoStack.remove(action);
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
