// Stand-in for the host's refactoring listener base: one callback for moves and renames, plus undo.
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

public abstract class RefactoringElementAdapter implements RefactoringElementListener {
    @Override
    public final void elementMoved(PsiElement newElement) {
        elementRenamedOrMoved(newElement);
    }

    @Override
    public final void elementRenamed(PsiElement newElement) {
        elementRenamedOrMoved(newElement);
    }

    protected abstract void elementRenamedOrMoved(PsiElement newElement);

    public abstract void undoElementMovedOrRenamed(PsiElement newElement, String oldQualifiedName);
}
