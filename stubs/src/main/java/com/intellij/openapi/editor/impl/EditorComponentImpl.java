// Stand-in for the platform's editor content component: a component that knows its editor.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Editor;

import javax.swing.*;

public class EditorComponentImpl extends JComponent {
    private final Editor myEditor;

    public EditorComponentImpl(Editor editor) {
        myEditor = editor;
    }

    public Editor getEditor() {
        return myEditor;
    }
}
