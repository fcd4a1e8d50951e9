// Stand-in for the platform's diff side showing a file's current document text.
package com.intellij.openapi.diff;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileContent extends DiffContent {
    private final Project myProject;
    private final VirtualFile myFile;

    public FileContent(Project project, VirtualFile file) {
        myProject = project;
        myFile = file;
    }

    public VirtualFile getFile() {
        return myFile;
    }

    public Project getProject() {
        return myProject;
    }

    @Override
    public String getText() {
        Document document = FileDocumentManager.getInstance().getDocument(myFile);
        return document == null ? "" : document.getText();
    }
}
