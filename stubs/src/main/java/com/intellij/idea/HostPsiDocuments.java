// The host's PSI document manager: the platform's base, whose commit (the core one commits nothing) re-parses each
// PSI root of a changed document to the document's text and applies the difference to the existing PSI, right
// after the change's event.
package com.intellij.idea;

import com.intellij.openapi.application.TransactionId;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.BlockSupportImpl;
import com.intellij.psi.impl.BooleanRunnable;
import com.intellij.psi.impl.DiffLog;
import com.intellij.psi.impl.DocumentCommitProcessor;
import com.intellij.psi.impl.PsiDocumentManagerBase;
import com.intellij.psi.impl.source.PsiFileImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class HostPsiDocuments extends PsiDocumentManagerBase {
    private HostPsiDocuments(Project project, Commits commits) {
        super(project, PsiManager.getInstance(project), project.getMessageBus(), commits);
        commits.myManager = this;
    }

    /** Puts the host's manager in place of the core one (whose PSI listener goes with it). */
    static void install(Project project) {
        PsiDocumentManagerBase core = (PsiDocumentManagerBase) PsiDocumentManager.getInstance(project);
        PsiManager.getInstance(project).removePsiTreeChangeListener(core.getSynchronizer());
        Disposer.dispose(core);
        HostPsiDocuments manager = new HostPsiDocuments(project, new Commits());
        Main.projectEnv.registerProjectComponent(PsiDocumentManager.class, manager);
    }

    /** getDocument joins a non-physical file (a script editor's, an in-memory file's) to the document it found for
     *  it; the host keeps one document per virtual file, so they are joined already (the base refuses). */
    @Override
    public void associatePsi(Document document, PsiFile file) {
    }

    /** A document the host gives out tells the manager of its changes. */
    static void follow(Project project, Document document) {
        document.addDocumentListener((DocumentListener) PsiDocumentManager.getInstance(project));
    }

    private static final class Commits implements DocumentCommitProcessor {
        HostPsiDocuments myManager;

        public void commitSynchronously(Document document, Project project, PsiFile file) {
            CharSequence committed = myManager.getLastCommittedText(document);
            CharSequence text = document.getImmutableCharSequence();
            List<BooleanRunnable> changes = new ArrayList<>();
            for (PsiFile root : file.getViewProvider().getAllFiles()) {
                if (root instanceof PsiFileImpl) {
                    DiffLog diff;
                    try {
                        diff = new BlockSupportImpl(project).reparseRange(root, root.getNode(),
                                new TextRange(0, committed.length()), text, new EmptyProgressIndicator(), committed);
                    } catch (RuntimeException e) {
                        Main.log("re-parse of " + root.getName() + " failed: " + Main.cause(e));
                        changes.add(() -> false); // the manager then drops the stale PSI
                        continue;
                    }
                    changes.add(() -> {
                        diff.doActualPsiChange(root);
                        return true;
                    });
                }
            }
            myManager.finishCommitInWriteAction(document, changes, Collections.emptyList(), true, false);
        }

        public void commitAsynchronously(Project project, Document document, Object reason, TransactionId context) {
            Main.later(() -> { // a later model change runs write-safe
                if (!project.isDisposed() && !myManager.isCommitted(document)) {
                    myManager.commitDocument(document);
                }
            });
        }
    }
}
