// Stand-in for the platform's per-project manager of open file editors; a host may register its own as a project component.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class FileEditorManager {
    private static final Map<Project, FileEditorManager> DEFAULTS = new WeakHashMap<>();

    public static FileEditorManager getInstance(Project project) {
        FileEditorManager manager = project == null ? null : project.getComponent(FileEditorManager.class);
        if (manager != null) {
            return manager;
        }
        // With no registered component, or a null project, one FileEditorManagerImpl per project
        // is created and cached weakly, whereas the platform just returns its registered service.
        synchronized (DEFAULTS) {
            return DEFAULTS.computeIfAbsent(project, FileEditorManagerImpl::new);
        }
    }

    public abstract FileEditor[] openFile(VirtualFile file, boolean focusEditor);

    public abstract void closeFile(VirtualFile file);

    public abstract List<FileEditor> openEditor(OpenFileDescriptor descriptor, boolean focusEditor);

    @Nullable
    public abstract Editor getSelectedTextEditor();

    public abstract FileEditor[] getSelectedEditors();

    @Nullable
    public abstract FileEditor getSelectedEditor(VirtualFile file);

    public abstract FileEditor[] getEditors(VirtualFile file);

    public abstract FileEditor[] getAllEditors();

    @Nullable
    public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        for (FileEditor editor : openEditor(descriptor, focusEditor)) {
            if (editor instanceof TextEditor) {
                return ((TextEditor) editor).getEditor();
            }
        }
        return null;
    }

    /**
     * Empty here unless a subclass overrides it, so isFileOpen is false in this base class,
     * whereas the platform's manager lists its open files.
     */
    public VirtualFile[] getOpenFiles() {
        return VirtualFile.EMPTY_ARRAY;
    }

    public VirtualFile[] getSelectedFiles() {
        return VirtualFile.EMPTY_ARRAY;
    }

    public boolean isFileOpen(VirtualFile file) {
        return Arrays.asList(getOpenFiles()).contains(file);
    }

    public FileEditor[] getAllEditors(VirtualFile file) {
        return getEditors(file);
    }

    public void addFileEditorManagerListener(FileEditorManagerListener listener) {
    }

    public void addFileEditorManagerListener(FileEditorManagerListener listener, Disposable parentDisposable) {
    }

    public void removeFileEditorManagerListener(FileEditorManagerListener listener) {
    }

    public Project getProject() {
        return null;
    }
}
