// Stand-in for the host's Undo action: undoes the last edit recorded with the project's undo manager.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;

public class UndoAction extends AnAction {
    protected boolean isAvailable(UndoManager manager, FileEditor editor) {
        return manager.isUndoAvailable(editor);
    }

    protected void perform(UndoManager manager, FileEditor editor) {
        manager.undo(editor);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getData(CommonDataKeys.PROJECT);
        if (project != null && isAvailable(UndoManager.getInstance(project), e.getData(PlatformDataKeys.FILE_EDITOR))) {
            perform(UndoManager.getInstance(project), e.getData(PlatformDataKeys.FILE_EDITOR));
        }
    }

    @Override
    public void update(AnActionEvent e) {
        Project project = e.getData(CommonDataKeys.PROJECT);
        e.getPresentation().setEnabled(project != null
                && isAvailable(UndoManager.getInstance(project), e.getData(PlatformDataKeys.FILE_EDITOR)));
    }
}
