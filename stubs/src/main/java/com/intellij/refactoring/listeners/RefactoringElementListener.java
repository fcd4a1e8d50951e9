// Stand-in for the host's listener told when a refactoring moves or renames an element.
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

public interface RefactoringElementListener {
    void elementMoved(PsiElement newElement);

    void elementRenamed(PsiElement newElement);
}
