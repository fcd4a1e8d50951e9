// Stand-in for the platform's file editor that edits several documents.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;

public interface DocumentsEditor extends FileEditor {
    Document[] getDocuments();
}
