// Stand-in for the platform's navigation target: a file plus an offset or a line and column; navigating opens it in the editor manager.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public class OpenFileDescriptor implements Navigatable {
    private final Project myProject;
    private final VirtualFile myFile;
    private final int myLine;
    private final int myColumn;
    private final int myOffset;

    public OpenFileDescriptor(Project project, VirtualFile file, int line, int column) {
        this(project, file, line, column, -1);
    }

    public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
        this(project, file, -1, -1, offset);
    }

    public OpenFileDescriptor(Project project, VirtualFile file) {
        this(project, file, -1, -1, -1);
    }

    private OpenFileDescriptor(Project project, VirtualFile file, int line, int column, int offset) {
        myProject = project;
        myFile = file;
        myLine = line;
        myColumn = column;
        myOffset = offset;
    }

    public VirtualFile getFile() {
        return myFile;
    }

    public int getOffset() {
        return myOffset;
    }

    public int getLine() {
        return myLine;
    }

    public int getColumn() {
        return myColumn;
    }

    /** Puts the editor's caret at the offset (or line and column), clears the selection and scrolls there. */
    public void navigateIn(Editor editor) {
        int offset = myOffset;
        if (offset < 0 && myLine >= 0) {
            LogicalPosition position = new LogicalPosition(myLine, Math.max(0, myColumn));
            editor.getCaretModel().moveToLogicalPosition(position);
        } else if (offset >= 0) {
            editor.getCaretModel().moveToOffset(Math.min(offset, editor.getDocument().getTextLength()));
        }
        editor.getSelectionModel().removeSelection();
        // Unlike the platform, which also unfolds folded regions around the caret, this stub only
        // moves the caret, clears the selection and scrolls.
        editor.getScrollingModel().scrollToCaret(ScrollType.CENTER);
    }

    @Override
    public void navigate(boolean requestFocus) {
        FileEditorManager.getInstance(myProject).openEditor(this, requestFocus);
    }

    @Override
    public boolean canNavigate() {
        return myFile != null && myFile.isValid();
    }

    @Override
    public boolean canNavigateToSource() {
        return canNavigate();
    }
}
