// Stand-in for the platform's diff side showing a file's current document text.
package com.intellij.openapi.diff;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileContent extends DiffContent {
    private final VirtualFile myFile;

    /**
     * This stub drops the project argument, while the platform class keeps it.
     */
    public FileContent(Project project, VirtualFile file) {
        myFile = file;
    }

    @Override
    public String getText() {
        Document document = FileDocumentManager.getInstance().getDocument(myFile);
        return document == null ? "" : document.getText();
    }
}
