// Stand-in for the platform's text editor: a text area showing the file's document; edits go back to the document.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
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
    private final TextEditorProvider myProvider;
    private final Document myDocument;
    private final JTextArea myTextArea = new JTextArea();
    private final JScrollPane myComponent = new JScrollPane(myTextArea);
    private final PropertyChangeSupport myChangeSupport = new PropertyChangeSupport(this);
    private boolean mySyncing;
    private Editor myEditor;

    public PsiAwareTextEditorImpl(Project project, VirtualFile file, TextEditorProvider provider) {
        myProject = project;
        myFile = file;
        myProvider = provider;
        myDocument = FileDocumentManager.getInstance().getDocument(file);
        myTextArea.setEditable(myDocument != null && myDocument.isWritable());
        myTextArea.setText(myDocument == null ? "" : myDocument.getText());
        myTextArea.setCaretPosition(0);
        if (myDocument != null) {
            myDocument.addDocumentListener(new DocumentListener() {
                @Override
                public void documentChanged(DocumentEvent event) {
                    if (!mySyncing) {
                        mySyncing = true;
                        try {
                            myTextArea.setText(myDocument.getText());
                        } finally {
                            mySyncing = false;
                        }
                    }
                }
            }, this);
            myTextArea.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
                public void insertUpdate(javax.swing.event.DocumentEvent e) {
                    pushText();
                }

                public void removeUpdate(javax.swing.event.DocumentEvent e) {
                    pushText();
                }

                public void changedUpdate(javax.swing.event.DocumentEvent e) {
                }
            });
        }
    }

    private void pushText() {
        if (mySyncing) {
            return;
        }
        mySyncing = true;
        try {
            String text = myTextArea.getText();
            ApplicationManager.getApplication().runWriteAction(() -> myDocument.setText(text));
        } finally {
            mySyncing = false;
        }
    }

    public Project getProject() {
        return myProject;
    }

    public TextEditorProvider getProvider() {
        return myProvider;
    }

    @Override
    public VirtualFile getFile() {
        return myFile;
    }

    /** The host's editor on the file's document, its caret following the text area's (made on first use; null when the file has no document). */
    @Override
    public Editor getEditor() {
        if (myEditor == null && myDocument != null) {
            myEditor = com.intellij.openapi.editor.EditorFactory.getInstance().createEditor(myDocument, myProject, myFile, false);
            myEditor.getCaretModel().moveToOffset(myTextArea.getCaretPosition());
            myTextArea.addCaretListener(e -> myEditor.getCaretModel().moveToOffset(e.getDot()));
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
            myTextArea.setCaretPosition(Math.min(offset, myTextArea.getDocument().getLength()));
        }
        myTextArea.requestFocusInWindow();
    }

    @Override
    public JComponent getComponent() {
        return myComponent;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return myTextArea;
    }

    @Override
    public String getName() {
        return "Text";
    }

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

    @Override
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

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
