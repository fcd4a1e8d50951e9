/*
 * Base provider that registers Studio editors with the IDE and replaces the default text editor
 * for files it accepts. The final accept method consults isEditorEnabled before acceptImpl.
 * createEditor delegates to createEditorImpl, and when that throws StudioInvalidInputException it
 * shows the message as a warning and opens a plain text editor instead. No editor state is read or
 * written.
 */
package com.elnovio.configcenter.editor;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.fileEditor.impl.text.TextEditorState;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import gw.plugin.ij.util.ExecutionUtil;
import gw.plugin.ij.util.SafeRunnable;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public abstract class StudioEditorProvider implements FileEditorProvider, DumbAware {
    private final String editorID;
    private final String editorName;

    public StudioEditorProvider(String id, String name) {
        editorID = id;
        editorName = name;
    }

    public void disposeEditor(@NotNull FileEditor editor) {
        // Disposes the editor together with its registered children, including the view that
        // StudioEditor registers.
        Disposer.dispose(editor, true);
    }

    @NotNull
    public FileEditorState readState(@NotNull Element sourceElement, @NotNull Project project, @NotNull VirtualFile file) {
        TextEditorState state = new TextEditorState();
        return state;
    }

    public void writeState(@NotNull FileEditorState state, @NotNull Project project, @NotNull Element targetElement) {
    }

    @NotNull
    public String getEditorTypeId() {
        return editorID;
    }

    @NotNull
    public FileEditorPolicy getPolicy() {
        // The default text editor is hidden for accepted files, so this editor is the only tab.
        return FileEditorPolicy.HIDE_DEFAULT_EDITOR;
    }


    // Main acceptance entry point called by IJ
    public final boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        // The enabled check short-circuits, so acceptImpl never runs for a disabled editor.
        return isEditorEnabled() && acceptImpl(project, file);
    }

    // Use this method to define acceptance in sub-classes.
    // Note this method is only invoked if the editor is enabled
    protected abstract boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file);

    @NotNull
    public FileEditor createEditor(@NotNull final Project project, @NotNull final VirtualFile file) {
        FileEditor editor;
        try {
            editor = createEditorImpl(project, file);
        } catch (final StudioInvalidInputException e) {
            ExecutionUtil.execute(6, new SafeRunnable() {
                @Override
                public void execute() {
                    Messages.showMessageDialog(project, e.getMessage(), editorName, Messages.getWarningIcon());
                }
            });
            // The fallback keeps the file open as ordinary text after the warning is shown.
            editor = new PsiAwareTextEditorImpl(project, file, new TextEditorProvider());
        }
        return editor;
    }

    protected boolean isEditorEnabled() {
        return true;
    }

    protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
        // The base implementation returns null, so subclasses must override it to produce an
        // editor.
        return null;
    }
}
