// Stand-in for the platform's editor tab window: here the single window of a FileEditorManagerImpl.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

public class EditorWindow {
    private final FileEditorManagerImpl myManager;

    public EditorWindow(FileEditorManagerImpl manager) {
        myManager = manager;
    }

    @Nullable
    public VirtualFile getSelectedFile() {
        VirtualFile[] selected = myManager.getSelectedFiles();
        return selected.length == 0 ? null : selected[0];
    }
}
