// Stand-in for the platform's position in a text editor (a logical caret position), ordered by line and column.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.LogicalPosition;

public class TextEditorLocation implements FileEditorLocation {
    private final TextEditor myEditor;
    private final LogicalPosition myPosition;

    public TextEditorLocation(LogicalPosition position, TextEditor editor) {
        myEditor = editor;
        myPosition = position;
    }

    @Override
    public FileEditor getEditor() {
        return myEditor;
    }

    @Override
    public int compareTo(FileEditorLocation o) {
        return myPosition.compareTo(((TextEditorLocation) o).myPosition);
    }

    @Override
    public String toString() {
        return myPosition.line + ":" + myPosition.column;
    }
}
