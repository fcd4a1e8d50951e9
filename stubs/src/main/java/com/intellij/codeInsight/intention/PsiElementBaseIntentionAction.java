// Stand-in for the host's intention base working on the PSI element at the caret.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

public abstract class PsiElementBaseIntentionAction implements IntentionAction {
    private String myText = "";

    public String getText() {
        return myText;
    }

    protected void setText(String text) {
        myText = text;
    }

    public abstract void invoke(Project project, Editor editor, PsiElement element) throws IncorrectOperationException;

    public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

    @Override
    public final boolean isAvailable(Project project, Editor editor, PsiFile file) {
        PsiElement element = getElement(editor, file);
        return element != null && isAvailable(project, editor, element);
    }

    @Override
    public final void invoke(Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        PsiElement element = getElement(editor, file);
        if (element != null) {
            invoke(project, editor, element);
        }
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }

    private static PsiElement getElement(Editor editor, PsiFile file) {
        if (editor == null || file == null) {
            return null;
        }
        int offset = editor.getCaretModel().getOffset();
        PsiElement element = file.findElementAt(offset);
        if (element == null && offset > 0) {
            element = file.findElementAt(offset - 1);
        }
        return element;
    }
}
