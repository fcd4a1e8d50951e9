// Stand-in for the platform's saved state of a text editor (caret line and column).
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;

public class TextEditorState implements FileEditorState {
    public int line;
    public int column;

    @Override
    public boolean canBeMergedWith(FileEditorState otherState, FileEditorStateLevel level) {
        return otherState instanceof TextEditorState;
    }
}
