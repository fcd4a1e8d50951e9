// Stand-in for the platform's file editor manager: opens files through the registered FileEditorProviders
// (extension point or the static registry a host fills), tracks open and selected editors and tells listeners; opening
// a file with focusEditor puts the focus into its selected editor.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileEditor.*;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileEditorManagerImpl extends FileEditorManagerEx {
    private static final List<FileEditorProvider> REGISTERED_PROVIDERS = new CopyOnWriteArrayList<>();

    private final Project myProject;
    private final Map<VirtualFile, List<FileEditor>> myEditors = new LinkedHashMap<>();
    private final Map<FileEditor, FileEditorProvider> myProviders = new HashMap<>();
    private final List<FileEditorManagerListener> myListeners = new CopyOnWriteArrayList<>();
    /**
     * One window serves the whole manager, whereas the platform's manager can hold several split
     * windows, each with its own tabs.
     */
    private final EditorWindow myWindow = new EditorWindow(this);
    private VirtualFile mySelectedFile;
    private FileEditor mySelectedEditor;

    public FileEditorManagerImpl(Project project) {
        myProject = project;
    }

    public static List<FileEditorProvider> getProviders() {
        List<FileEditorProvider> result = new ArrayList<>(REGISTERED_PROVIDERS);
        if (Extensions.getRootArea().hasExtensionPoint(FileEditorProvider.EP_FILE_EDITOR_PROVIDER.getName())) {
            for (FileEditorProvider provider : Extensions.getExtensions(FileEditorProvider.EP_FILE_EDITOR_PROVIDER)) {
                if (!result.contains(provider)) {
                    result.add(provider);
                }
            }
        }
        return result;
    }

    /** The providers that take the file, in tab order; a text editor when none does. */
    public List<FileEditorProvider> getAcceptingProviders(VirtualFile file) {
        List<FileEditorProvider> accepting = new ArrayList<>();
        boolean hideDefault = false;
        for (FileEditorProvider provider : getProviders()) {
            if (provider.accept(myProject, file)) {
                accepting.add(provider);
                hideDefault |= provider.getPolicy() == FileEditorPolicy.HIDE_DEFAULT_EDITOR;
            }
        }
        if (!hideDefault && !file.isDirectory() && !file.getFileType().isBinary()
                && accepting.stream().noneMatch(p -> p instanceof TextEditorProvider)) {
            accepting.add(new TextEditorProvider());
        }
        accepting.sort(Comparator.comparingInt(p -> rank(p.getPolicy(), p instanceof TextEditorProvider)));
        return accepting;
    }

    private static int rank(FileEditorPolicy policy, boolean isDefault) {
        if (isDefault) {
            return 1;
        }
        switch (policy) {
            case PLACE_BEFORE_DEFAULT_EDITOR:
            case HIDE_DEFAULT_EDITOR:
                return 0;
            default:
                return 2;
        }
    }

    @Override
    public Project getProject() {
        return myProject;
    }

    @Override
    public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
        List<FileEditor> editors = myEditors.get(file);
        if (editors == null) {
            editors = new ArrayList<>();
            for (FileEditorProvider provider : getAcceptingProviders(file)) {
                FileEditor editor = provider.createEditor(myProject, file);
                if (editor != null) {
                    editors.add(editor);
                    myProviders.put(editor, provider);
                }
            }
            if (editors.isEmpty()) {
                return new FileEditor[0];
            }
            myEditors.put(file, editors);
            publisher().fileOpened(this, file);
            for (FileEditorManagerListener listener : myListeners) {
                listener.fileOpened(this, file);
            }
        }
        select(file, editors.get(0));
        if (focusEditor) {
            SwingUtilities.invokeLater(this::focusSelectedEditor); // once the frame shows the editor
        }
        return editors.toArray(new FileEditor[0]);
    }

    /** Puts the focus into the selected editor: its preferred focused component, else the editor's own component. */
    public void focusSelectedEditor() {
        if (mySelectedEditor == null) {
            return;
        }
        JComponent preferred = mySelectedEditor.getPreferredFocusedComponent();
        (preferred != null ? preferred : mySelectedEditor.getComponent()).requestFocusInWindow();
    }

    private FileEditorManagerListener publisher() {
        return myProject.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER);
    }

    /** Makes the editor of the file the selected one and tells listeners. */
    public void select(VirtualFile file, FileEditor editor) {
        if (file == mySelectedFile && editor == mySelectedEditor) {
            return;
        }
        FileEditorManagerEvent event = new FileEditorManagerEvent(this, mySelectedFile, mySelectedEditor, file, editor);
        if (mySelectedEditor != null && mySelectedEditor != editor) {
            mySelectedEditor.deselectNotify();
        }
        mySelectedFile = file;
        mySelectedEditor = editor;
        if (editor != null) {
            editor.selectNotify();
        }
        publisher().selectionChanged(event);
        for (FileEditorManagerListener listener : myListeners) {
            listener.selectionChanged(event);
        }
    }

    @Override
    public void closeFile(VirtualFile file) {
        List<FileEditor> editors = myEditors.remove(file);
        if (editors == null) {
            return;
        }
        if (file.equals(mySelectedFile)) {
            // The next selection is the earliest-opened file still open, with its first editor,
            // whereas the platform chooses by tab position or recent use.
            VirtualFile next = myEditors.isEmpty() ? null : myEditors.keySet().iterator().next();
            select(next, next == null ? null : myEditors.get(next).get(0));
        }
        for (FileEditor editor : editors) {
            FileEditorProvider provider = myProviders.remove(editor);
            if (provider != null) {
                provider.disposeEditor(editor);
            } else {
                Disposer.dispose(editor);
            }
        }
        publisher().fileClosed(this, file);
        for (FileEditorManagerListener listener : myListeners) {
            listener.fileClosed(this, file);
        }
    }

    @Override
    public List<FileEditor> openEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        FileEditor[] editors = openFile(descriptor.getFile(), focusEditor);
        List<FileEditor> result = new ArrayList<>();
        for (FileEditor editor : editors) {
            if (editor instanceof NavigatableFileEditor && ((NavigatableFileEditor) editor).canNavigateTo(descriptor)) {
                select(descriptor.getFile(), editor);
                ((NavigatableFileEditor) editor).navigateTo(descriptor);
                result.add(editor);
                break;
            }
        }
        if (result.isEmpty()) {
            result.addAll(Arrays.asList(editors));
        }
        return result;
    }

    @Override
    public Editor getSelectedTextEditor() {
        return mySelectedEditor instanceof TextEditor ? ((TextEditor) mySelectedEditor).getEditor() : null;
    }

    @Override
    public FileEditor[] getSelectedEditors() {
        // Holds at most one editor, whereas the platform returns the selected editor of each
        // window.
        return mySelectedEditor == null ? new FileEditor[0] : new FileEditor[]{mySelectedEditor};
    }

    @Override
    public FileEditor getSelectedEditor(VirtualFile file) {
        if (file.equals(mySelectedFile)) {
            return mySelectedEditor;
        }
        List<FileEditor> editors = myEditors.get(file);
        return editors == null ? null : editors.get(0);
    }

    @Override
    public FileEditor[] getEditors(VirtualFile file) {
        List<FileEditor> editors = myEditors.get(file);
        return editors == null ? new FileEditor[0] : editors.toArray(new FileEditor[0]);
    }

    @Override
    public FileEditor[] getAllEditors() {
        List<FileEditor> all = new ArrayList<>();
        for (List<FileEditor> editors : myEditors.values()) {
            all.addAll(editors);
        }
        return all.toArray(new FileEditor[0]);
    }

    @Override
    public VirtualFile[] getOpenFiles() {
        return myEditors.keySet().toArray(VirtualFile.EMPTY_ARRAY);
    }

    @Override
    public VirtualFile[] getSelectedFiles() {
        return mySelectedFile == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{mySelectedFile};
    }

    @Override
    public boolean isFileOpen(VirtualFile file) {
        return myEditors.containsKey(file);
    }

    @Override
    public void addFileEditorManagerListener(FileEditorManagerListener listener) {
        myListeners.add(listener);
    }

    @Override
    public void addFileEditorManagerListener(FileEditorManagerListener listener, Disposable parentDisposable) {
        myListeners.add(listener);
        Disposer.register(parentDisposable, () -> myListeners.remove(listener));
    }

    @Override
    public void removeFileEditorManagerListener(FileEditorManagerListener listener) {
        myListeners.remove(listener);
    }

    @Override
    public EditorWindow getCurrentWindow() {
        return myWindow;
    }
}
