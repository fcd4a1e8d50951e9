// Stand-in for the platform's file editor provider extension: decides which files it takes and creates their editors.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import org.jdom.Element;

public interface FileEditorProvider {
    ExtensionPointName<FileEditorProvider> EP_FILE_EDITOR_PROVIDER = ExtensionPointName.create("com.intellij.fileEditorProvider");

    boolean accept(Project project, VirtualFile file);

    FileEditor createEditor(Project project, VirtualFile file);

    default void disposeEditor(FileEditor editor) {
        Disposer.dispose((Disposable) editor);
    }

    default FileEditorState readState(Element sourceElement, Project project, VirtualFile file) {
        return FileEditorState.INSTANCE;
    }

    default void writeState(FileEditorState state, Project project, Element targetElement) {
    }

    String getEditorTypeId();

    FileEditorPolicy getPolicy();
}
