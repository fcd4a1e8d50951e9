// Stand-in for the host's "Go to Declaration" action: opens what the reference at the caret resolves to.
package com.intellij.codeInsight.navigation.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

public class GotoDeclarationAction extends AnAction {
    public static PsiElement[] findAllTargetElements(Project project, Editor editor, int offset) {
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        PsiReference reference = file == null ? null : file.findReferenceAt(offset);
        PsiElement target = reference == null ? null : reference.resolve();
        return target == null ? PsiElement.EMPTY_ARRAY : new PsiElement[]{target};
    }

    /** The first of the targets that can be navigated to, else null (the action and the host's ctrl+click go there). */
    public static Navigatable navigatableTarget(PsiElement[] targets) {
        for (PsiElement target : targets) {
            if (target instanceof Navigatable && ((Navigatable) target).canNavigate()) {
                return (Navigatable) target;
            }
        }
        return null;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getData(CommonDataKeys.PROJECT);
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (project == null || editor == null) {
            return;
        }
        Navigatable target = navigatableTarget(findAllTargetElements(project, editor, editor.getCaretModel().getOffset()));
        if (target != null) {
            target.navigate(true);
        }
    }
}
