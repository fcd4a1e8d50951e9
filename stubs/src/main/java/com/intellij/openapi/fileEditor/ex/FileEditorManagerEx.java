// Stand-in for the platform's extended file editor manager (current editor window, an open editor's file).
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

public abstract class FileEditorManagerEx extends FileEditorManager {
    public static FileEditorManagerEx getInstanceEx(Project project) {
        return (FileEditorManagerEx) getInstance(project);
    }

    @Nullable
    public abstract EditorWindow getCurrentWindow();

    @Nullable
    public VirtualFile getFile(FileEditor editor) {
        return Arrays.stream(getOpenFiles()).filter(f -> Arrays.asList(getEditors(f)).contains(editor))
                .findFirst().orElse(null);
    }
}
