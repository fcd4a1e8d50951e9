// Stand-in for the platform's per-project undo manager: a stack of recorded undoable actions with undo and redo, an
// editor's taking the newest action on its documents or a global one; a new action drops the redo of its documents.
// As the platform's, the actions and document changes of one command are one step, undone in a write command; the
// host undoes no file changes, so the document changes of a command that creates, deletes, moves or renames files are
// left out of its step, and the steps before on those documents are dropped.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandEvent;
import com.intellij.openapi.command.CommandListener;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.DocumentsEditor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileCopyEvent;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class UndoManager {
    private static final Map<Project, UndoManager> DEFAULTS = new WeakHashMap<>();

    private final Project myProject;
    private final Deque<UndoableAction> myUndoStack = new ArrayDeque<>();
    private final Deque<UndoableAction> myRedoStack = new ArrayDeque<>();
    private boolean myUndoOrRedoInProgress;
    private List<UndoableAction> myCommand; // the running command's actions, one step when it finishes
    private boolean myCommandOfNoProject;
    private boolean myCommandChangedFiles;

    private UndoManager(Project project) {
        myProject = project;
        CommandProcessor.getInstance().addCommandListener(new CommandListener() {
            public void commandStarted(CommandEvent event) {
                if (!myUndoOrRedoInProgress && (event.getProject() == null || event.getProject() == myProject)) {
                    myCommand = new ArrayList<>();
                    myCommandOfNoProject = event.getProject() == null;
                    myCommandChangedFiles = false;
                }
            }

            public void commandFinished(CommandEvent event) {
                List<UndoableAction> actions = myCommand;
                myCommand = null;
                // a command that changed files keeps no document changes, and drops the earlier steps on those
                // documents
                if (actions != null && myCommandChangedFiles) {
                    for (UndoableAction change : actions) {
                        if (change instanceof DocumentChange) {
                            myUndoStack.removeIf(step -> sharesADocument(step, change));
                            myRedoStack.removeIf(step -> sharesADocument(step, change));
                        }
                    }
                    actions.removeIf(action -> action instanceof DocumentChange);
                }
                if (actions != null && !actions.isEmpty()) {
                    undoableActionPerformed(actions.size() == 1 ? actions.get(0) : new Step(actions));
                }
            }
        }, project);
        VirtualFileManager.getInstance().addVirtualFileListener(new VirtualFileListener() {
            public void propertyChanged(VirtualFilePropertyEvent event) {
                myCommandChangedFiles |= VirtualFile.PROP_NAME.equals(event.getPropertyName());
            }

            public void fileCreated(VirtualFileEvent event) {
                myCommandChangedFiles = true;
            }

            public void fileDeleted(VirtualFileEvent event) {
                myCommandChangedFiles = true;
            }

            public void fileMoved(VirtualFileMoveEvent event) {
                myCommandChangedFiles = true;
            }

            public void fileCopied(VirtualFileCopyEvent event) {
                myCommandChangedFiles = true;
            }
        }, project);
    }

    /** The host's documents report their changes here: a change made in a command is part of its step, and so is a
     *  change by a command of no project to a document an editor tab shows (the plug-in writes its open files so,
     *  e.g. a PCF page's commit). A command of no project changing a document no tab shows (as an editor field's
     *  filling, or a rule's file written when its checkbox is toggled) is no step, as the platform's project undo
     *  manager records only its project's commands; as a change it does not record, it drops the earlier undo and redo
     *  steps on that document's file, whose offsets it has moved (global steps and those naming no documents stay). */
    public void follow(Document document) {
        document.addDocumentListener(new DocumentListener() {
            public void documentChanged(DocumentEvent e) {
                if (myCommand == null || CommandProcessor.getInstance().isUndoTransparentActionInProgress()
                        || StringUtil.equals(e.getOldFragment(), e.getNewFragment())) { // no step for no change
                    return;
                }
                if (myCommandOfNoProject && !isShownInATab(document)) {
                    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
                    myUndoStack.removeIf(step -> file != null && files(step).contains(file));
                    myRedoStack.removeIf(step -> file != null && files(step).contains(file));
                } else {
                    int at = e.getOffset();
                    String old = e.getOldFragment().toString();
                    String now = e.getNewFragment().toString();
                    myCommand.add(new DocumentChange(document) {
                        public void undo() {
                            document.replaceString(at, at + now.length(), old);
                        }

                        public void redo() {
                            document.replaceString(at, at + old.length(), now);
                        }
                    });
                }
            }
        });
    }

    private boolean isShownInATab(Document document) {
        VirtualFile file = FileDocumentManager.getInstance().getFile(document);
        return file != null && FileEditorManagerEx.getInstanceEx(myProject).isFileOpen(file);
    }

    public static UndoManager getInstance(Project project) {
        UndoManager manager = project == null ? null : project.getComponent(UndoManager.class);
        if (manager != null) {
            return manager;
        }
        synchronized (DEFAULTS) {
            return DEFAULTS.computeIfAbsent(project, UndoManager::new);
        }
    }

    public void undoableActionPerformed(UndoableAction action) {
        if (myUndoOrRedoInProgress) {
            return;
        }
        if (myCommand != null) {
            myCommand.add(action);
            return;
        }
        myUndoStack.push(action);
        myRedoStack.removeIf(undone -> sharesADocument(undone, action)); // other documents keep their redo
    }

    private static boolean sharesADocument(UndoableAction one, UndoableAction other) {
        return touches(one, files(other)) || touches(other, files(one));
    }

    /** Whether the action is global (or names no documents) or changes a document of one of the files. */
    private static boolean touches(UndoableAction action, Set<VirtualFile> files) {
        DocumentReference[] refs = action.getAffectedDocuments();
        return action.isGlobal() || refs == null || Arrays.stream(refs).anyMatch(r -> files.contains(r.getFile()));
    }

    private static Set<VirtualFile> files(UndoableAction action) {
        Set<VirtualFile> files = new HashSet<>();
        DocumentReference[] refs = action.getAffectedDocuments();
        for (DocumentReference ref : refs == null ? DocumentReference.EMPTY_ARRAY : refs) {
            files.add(ref.getFile());
        }
        return files;
    }

    /** The newest action of the stack: with an editor, the newest touching a document the editor shows (a
     *  DocumentsEditor's, else its open file's or its own file's) or global, as the platform's; null when none, or when
     *  a newer action it passes over changed one of its files (its offsets there are no longer right). */
    @Nullable
    private UndoableAction newest(Deque<UndoableAction> stack, @Nullable FileEditor editor) {
        Set<VirtualFile> files = new HashSet<>();
        if (editor instanceof DocumentsEditor) {
            for (Document document : ((DocumentsEditor) editor).getDocuments()) {
                files.add(FileDocumentManager.getInstance().getFile(document));
            }
        } else if (editor != null) {
            files.add(FileEditorManagerEx.getInstanceEx(myProject).getFile(editor));
            files.add(editor.getFile());
        }
        files.remove(null);
        Set<VirtualFile> newer = new HashSet<>(); // the files of the newer actions passed over
        for (UndoableAction action : stack) {
            if (editor == null || touches(action, files)) {
                return Collections.disjoint(newer, files(action)) ? action : null;
            }
            newer.addAll(files(action));
        }
        return null;
    }

    public boolean isUndoAvailable(@Nullable FileEditor editor) {
        return newest(myUndoStack, editor) != null;
    }

    public boolean isRedoAvailable(@Nullable FileEditor editor) {
        return newest(myRedoStack, editor) != null;
    }

    public void undo(@Nullable FileEditor editor) {
        UndoableAction action = newest(myUndoStack, editor);
        if (action != null) {
            myUndoStack.remove(action);
            run(action, true);
            myRedoStack.push(action);
        }
    }

    public void redo(@Nullable FileEditor editor) {
        UndoableAction action = newest(myRedoStack, editor);
        if (action != null) {
            myRedoStack.remove(action);
            run(action, false);
            myUndoStack.push(action);
        }
    }

    private void run(UndoableAction action, boolean undo) {
        myUndoOrRedoInProgress = true;
        try {
            CommandProcessor.getInstance().executeCommand(myProject,
                    () -> ApplicationManager.getApplication().runWriteAction(() -> {
                        try {
                            if (undo) {
                                action.undo();
                            } else {
                                action.redo();
                            }
                        } catch (UnexpectedUndoException e) {
                            throw new IllegalStateException(e.getMessage(), e);
                        }
                    }), undo ? "Undo" : "Redo", null);
        } finally {
            myUndoOrRedoInProgress = false;
        }
    }

    private abstract static class DocumentChange extends BasicUndoableAction {
        DocumentChange(Document document) {
            super(document);
        }
    }

    /** The actions of one command: undone last first. */
    private static final class Step implements UndoableAction {
        private final List<UndoableAction> myActions;

        Step(List<UndoableAction> actions) {
            myActions = actions;
        }

        public void undo() throws UnexpectedUndoException {
            for (int i = myActions.size() - 1; i >= 0; i--) {
                myActions.get(i).undo();
            }
        }

        public void redo() throws UnexpectedUndoException {
            for (UndoableAction action : myActions) {
                action.redo();
            }
        }

        public DocumentReference[] getAffectedDocuments() {
            List<DocumentReference> refs = new ArrayList<>();
            for (UndoableAction action : myActions) {
                if (action.getAffectedDocuments() == null) {
                    return null;
                }
                refs.addAll(Arrays.asList(action.getAffectedDocuments()));
            }
            return refs.toArray(new DocumentReference[0]);
        }

        public boolean isGlobal() {
            return myActions.stream().anyMatch(UndoableAction::isGlobal);
        }
    }
}
