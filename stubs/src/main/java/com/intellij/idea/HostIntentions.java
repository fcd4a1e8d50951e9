// The host's Show Intention Actions (Alt+Enter) in a text editor: the registered intentionActions available at the
// caret, and the fixes the gw.quickFixProvider extensions give a script file's problems under the caret. The chosen
// one runs in a command (in a write action when it asks for one).
package com.intellij.idea;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.IntentionActionBean;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import gw.plugin.ij.intentions.IQuickFixProvider;
import gw.plugin.ij.lang.psi.impl.AbstractGosuClassFileImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the IDE's Alt+Enter list, this one leaves out the quick fixes of enabled inspections and
 * of error highlighting. Only intentionAction extensions and the fixes of gw.quickFixProvider are
 * offered.
 */
final class HostIntentions extends AnAction {
    private final Map<IntentionActionBean, IntentionAction> myIntentions = new LinkedHashMap<>();

    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(e.getProject() != null && e.getData(CommonDataKeys.EDITOR) != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        PsiDocumentManager.getInstance(project).commitAllDocuments();
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        if (file == null) {
            return;
        }
        List<IntentionAction> available = ApplicationManager.getApplication().runReadAction(
                (com.intellij.openapi.util.Computable<List<IntentionAction>>) () -> available(project, editor, file));
        if (available.isEmpty()) {
            Messages.showMessageDialog(editor.getContentComponent(), "No intention actions here", "Intention Actions",
                    Messages.getInformationIcon());
            return;
        }
        IntentionAction chosen = HostChooser.choose(editor, "Intention Actions", available, IntentionAction::getText);
        if (chosen != null) {
            runCommand(project, chosen.getText(), chosen.startInWriteAction(), () -> chosen.invoke(project, editor, file));
        }
    }

    /** Runs the change in a command of the name, inside a write action when it asks for one. */
    static void runCommand(Project project, String name, boolean inWriteAction, Runnable change) {
        CommandProcessor.getInstance().executeCommand(project, () -> {
            if (inWriteAction) {
                ApplicationManager.getApplication().runWriteAction(change);
            } else {
                change.run();
            }
        }, name, null);
    }

    private List<IntentionAction> available(Project project, Editor editor, PsiFile file) {
        List<IntentionAction> result = new ArrayList<>();
        for (IntentionActionBean bean : Main.<IntentionActionBean>extensions("com.intellij.intentionAction")) {
            Main.run("intention " + bean.className, () -> {
                IntentionAction action = myIntentions.get(bean);
                if (action == null) {
                    myIntentions.put(bean, action = bean.instantiate());
                }
                if (action.isAvailable(project, editor, file)) {
                    result.add(action);
                }
            });
        }
        if (file instanceof AbstractGosuClassFileImpl) {
            int caret = editor.getCaretModel().getOffset();
            Holder holder = new Holder(file);
            for (IQuickFixProvider provider : Main.<IQuickFixProvider>extensions("gw.quickFixProvider")) {
                Main.run("quick fixes of " + provider, () -> provider.collectQuickFixes((AbstractGosuClassFileImpl) file, holder));
            }
            for (Annotation annotation : holder.annotations) {
                if (annotation.getStartOffset() <= caret && caret <= annotation.getEndOffset() && annotation.getQuickFixes() != null) {
                    for (Annotation.QuickFixInfo fix : annotation.getQuickFixes()) {
                        if (fix.quickFix.isAvailable(project, editor, file)) {
                            result.add(fix.quickFix);
                        }
                    }
                }
            }
        }
        return result;
    }

    /** Keeps the annotations a quick fix provider makes. */
    private static final class Holder implements AnnotationHolder {
        final List<Annotation> annotations = new ArrayList<>();
        final PsiFile file;

        Holder(PsiFile file) {
            this.file = file;
        }

        private Annotation add(TextRange range, HighlightSeverity severity, String message) {
            Annotation annotation = new Annotation(range.getStartOffset(), range.getEndOffset(), severity, message, message);
            annotations.add(annotation);
            return annotation;
        }

        public Annotation createErrorAnnotation(PsiElement element, String message) {
            return add(element.getTextRange(), HighlightSeverity.ERROR, message);
        }

        public Annotation createErrorAnnotation(ASTNode node, String message) {
            return add(node.getTextRange(), HighlightSeverity.ERROR, message);
        }

        public Annotation createErrorAnnotation(TextRange range, String message) {
            return add(range, HighlightSeverity.ERROR, message);
        }

        public Annotation createWarningAnnotation(PsiElement element, String message) {
            return add(element.getTextRange(), HighlightSeverity.WARNING, message);
        }

        public Annotation createWarningAnnotation(ASTNode node, String message) {
            return add(node.getTextRange(), HighlightSeverity.WARNING, message);
        }

        public Annotation createWarningAnnotation(TextRange range, String message) {
            return add(range, HighlightSeverity.WARNING, message);
        }

        public Annotation createWeakWarningAnnotation(PsiElement element, String message) {
            return add(element.getTextRange(), HighlightSeverity.WEAK_WARNING, message);
        }

        public Annotation createWeakWarningAnnotation(ASTNode node, String message) {
            return add(node.getTextRange(), HighlightSeverity.WEAK_WARNING, message);
        }

        public Annotation createWeakWarningAnnotation(TextRange range, String message) {
            return add(range, HighlightSeverity.WEAK_WARNING, message);
        }

        public Annotation createInfoAnnotation(PsiElement element, String message) {
            return add(element.getTextRange(), HighlightSeverity.INFORMATION, message);
        }

        public Annotation createInfoAnnotation(ASTNode node, String message) {
            return add(node.getTextRange(), HighlightSeverity.INFORMATION, message);
        }

        public Annotation createInfoAnnotation(TextRange range, String message) {
            return add(range, HighlightSeverity.INFORMATION, message);
        }

        public Annotation createAnnotation(HighlightSeverity severity, TextRange range, String message) {
            return add(range, severity, message);
        }

        /**
         * The tooltip argument is dropped, and the annotation gets the message as its tooltip. The
         * IDE's holder uses the tooltip that is passed.
         */
        public Annotation createAnnotation(HighlightSeverity severity, TextRange range, String message, String tooltip) {
            return add(range, severity, message);
        }

        /**
         * Each call builds a new session for the file. The IDE's holder gives back the one session
         * of the current annotation pass.
         */
        public AnnotationSession getCurrentAnnotationSession() {
            return new AnnotationSession(file);
        }

        /**
         * This is always false here. The IDE answers true while a batch inspection run is
         * collecting annotations.
         */
        public boolean isBatchMode() {
            return false;
        }
    }
}
