// Stand-in for the host's Undo action: undoes the last edit recorded with the project's undo manager for the editor
// field holding the focus (its own typing), or for the editor tab holding it; elsewhere it is not enabled, and the
// key goes on to the focused component's own binding.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl;
import com.intellij.openapi.project.Project;

import javax.swing.SwingUtilities;
import java.awt.Component;

public class UndoAction extends AnAction {
    protected boolean isAvailable(UndoManager manager, FileEditor editor) {
        return manager.isUndoAvailable(editor);
    }

    protected void perform(UndoManager manager, FileEditor editor) {
        manager.undo(editor);
    }

    /** A text editor of the editor field holding the focus, else the file editor whose tab holds it, else null. */
    private static FileEditor editor(AnActionEvent e) {
        Component focused = e.getData(PlatformDataKeys.CONTEXT_COMPONENT);
        FileEditor tab = e.getData(PlatformDataKeys.FILE_EDITOR);
        Editor field = e.getData(CommonDataKeys.EDITOR);
        if (focused == null) {
            return null;
        } else if (field != null && SwingUtilities.isDescendingFrom(focused, field.getContentComponent())) {
            return new PsiAwareTextEditorImpl(e.getData(CommonDataKeys.PROJECT), field);
        }
        return tab != null && SwingUtilities.isDescendingFrom(focused, tab.getComponent()) ? tab : null;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getData(CommonDataKeys.PROJECT);
        FileEditor editor = editor(e);
        if (project != null && editor != null && isAvailable(UndoManager.getInstance(project), editor)) {
            perform(UndoManager.getInstance(project), editor);
        }
    }

    @Override
    public void update(AnActionEvent e) {
        Project project = e.getData(CommonDataKeys.PROJECT);
        FileEditor editor = editor(e);
        e.getPresentation().setEnabled(project != null && editor != null
                && isAvailable(UndoManager.getInstance(project), editor));
    }
}
