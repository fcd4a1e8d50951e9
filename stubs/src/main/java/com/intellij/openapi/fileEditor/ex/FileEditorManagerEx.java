// Stand-in for the platform's extended file editor manager (current editor window).
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

public abstract class FileEditorManagerEx extends FileEditorManager {
    public static FileEditorManagerEx getInstanceEx(Project project) {
        return (FileEditorManagerEx) getInstance(project);
    }

    @Nullable
    public abstract EditorWindow getCurrentWindow();
}
