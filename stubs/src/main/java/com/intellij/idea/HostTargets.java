// The host's target of an element action (Find Usages, Rename): in a text editor with the focus (or with nothing
// selected in the tree), the element declared or referenced at the caret; else the tree's selection.
package com.intellij.idea;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

public final class HostTargets {
    private HostTargets() {
    }

    public static PsiElement element(AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        PsiElement selected = e.getData(CommonDataKeys.PSI_ELEMENT);
        if (editor != null && e.getProject() != null && (selected == null || editor.getContentComponent().isFocusOwner())) {
            PsiFile file = PsiDocumentManager.getInstance(e.getProject()).getPsiFile(editor.getDocument());
            return file == null ? null : atCaret(file, editor.getCaretModel().getOffset());
        }
        return selected;
    }

    /** The element whose name is at the offset, else the one the reference there resolves to, else the file. */
    static PsiElement atCaret(PsiFile file, int offset) {
        PsiElement leaf = file.findElementAt(offset);
        PsiNameIdentifierOwner owner = PsiTreeUtil.getParentOfType(leaf, PsiNameIdentifierOwner.class);
        if (owner != null && owner.getNameIdentifier() != null && PsiTreeUtil.isAncestor(owner.getNameIdentifier(), leaf, false)) {
            return owner;
        }
        PsiReference reference = file.findReferenceAt(offset);
        PsiElement target = reference == null ? null : reference.resolve();
        return target != null ? target : file;
    }
}
