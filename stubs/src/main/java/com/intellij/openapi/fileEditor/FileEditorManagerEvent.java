// Stand-in for the platform's event telling which file gained the selection.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.EventObject;

public class FileEditorManagerEvent extends EventObject {
    private final VirtualFile myNewFile;

    public FileEditorManagerEvent(FileEditorManager source, VirtualFile oldFile, FileEditor oldEditor,
                                  VirtualFile newFile, FileEditor newEditor) {
        super(source);
        myNewFile = newFile;
    }

    public VirtualFile getNewFile() {
        return myNewFile;
    }
}
