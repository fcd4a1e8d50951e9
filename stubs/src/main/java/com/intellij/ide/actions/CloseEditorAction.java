// Stand-in for the host's File > Close action: closes the selected editor's file.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Acts on the first selected editor file and is disabled when there is no project or nothing is
 * selected.
 */
public class CloseEditorAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        VirtualFile file = selected(e);
        if (file != null) {
            FileEditorManager.getInstance(e.getData(CommonDataKeys.PROJECT)).closeFile(file);
        }
    }

    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(selected(e) != null);
    }

    private static VirtualFile selected(AnActionEvent e) {
        Project project = e.getData(CommonDataKeys.PROJECT);
        VirtualFile[] files = project == null ? VirtualFile.EMPTY_ARRAY : FileEditorManager.getInstance(project).getSelectedFiles();
        return files.length == 0 ? null : files[0];
    }
}
