// Stand-in for the platform's text editor: shows the host's editor on the file's document (the caret and selection the
// user sees are the editor's).
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

import javax.swing.*;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class PsiAwareTextEditorImpl extends UserDataHolderBase implements TextEditor {
    private final Project myProject;
    private final VirtualFile myFile;
    private final Document myDocument;
    private final PropertyChangeSupport myChangeSupport = new PropertyChangeSupport(this);
    private final JComponent myEmpty = new JPanel();
    private Editor myEditor;

    /**
     * The provider argument is ignored in this stub.
     */
    public PsiAwareTextEditorImpl(Project project, VirtualFile file, TextEditorProvider provider) {
        myProject = project;
        myFile = file;
        myDocument = FileDocumentManager.getInstance().getDocument(file);
    }

    /** A text editor showing an editor made elsewhere (an editor field's). */
    public PsiAwareTextEditorImpl(Project project, Editor editor) {
        this(project, FileDocumentManager.getInstance().getFile(editor.getDocument()), null);
        myEditor = editor;
    }

    @Override
    public VirtualFile getFile() {
        return myFile;
    }

    /** The host's editor on the file's document (made on first use; null when the file has no document). */
    @Override
    public Editor getEditor() {
        if (myEditor == null && myDocument != null) {
            myEditor = com.intellij.openapi.editor.EditorFactory.getInstance().createEditor(myDocument, myProject, myFile, false);
        }
        return myEditor;
    }

    @Override
    public boolean canNavigateTo(Navigatable navigatable) {
        return navigatable instanceof OpenFileDescriptor && myDocument != null;
    }

    @Override
    public void navigateTo(Navigatable navigatable) {
        OpenFileDescriptor descriptor = (OpenFileDescriptor) navigatable;
        int offset = descriptor.getOffset();
        if (offset < 0 && descriptor.getLine() >= 0 && descriptor.getLine() < myDocument.getLineCount()) {
            offset = myDocument.getLineStartOffset(descriptor.getLine()) + Math.max(0, descriptor.getColumn());
        }
        if (offset >= 0) {
            getEditor().getCaretModel().moveToOffset(Math.min(offset, myDocument.getTextLength()));
        }
        getEditor().getContentComponent().requestFocusInWindow();
    }

    @Override
    public JComponent getComponent() {
        return getEditor() == null ? myEmpty : getEditor().getComponent();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return getEditor() == null ? myEmpty : getEditor().getContentComponent();
    }

    @Override
    public String getName() {
        return "Text";
    }

    /**
     * In this stub the state is ignored, unlike the platform's text editor, which restores the
     * saved caret, selection and scroll position from it.
     */
    @Override
    public void setState(FileEditorState state) {
    }

    @Override
    public boolean isModified() {
        return myDocument != null && FileDocumentManager.getInstance().isDocumentUnsaved(myDocument);
    }

    @Override
    public boolean isValid() {
        return myFile.isValid();
    }

    @Override
    public void selectNotify() {
    }

    @Override
    public void deselectNotify() {
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        myChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        myChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * This stub returns null, whereas the platform's editor returns a highlighter that runs
     * background code analysis.
     */
    @Override
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    /**
     * This stub always returns null, whereas the platform's text editor returns its caret position
     * as the location.
     */
    @Override
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    public void dispose() {
        if (myEditor != null) {
            com.intellij.openapi.editor.EditorFactory.getInstance().releaseEditor(myEditor);
            myEditor = null;
        }
    }
}
