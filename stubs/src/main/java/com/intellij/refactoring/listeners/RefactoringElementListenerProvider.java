// Stand-in for the host's extension that gives a refactoring listener for an element about to be changed.
package com.intellij.refactoring.listeners;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

public interface RefactoringElementListenerProvider {
    ExtensionPointName<RefactoringElementListenerProvider> EP_NAME =
            ExtensionPointName.create("com.intellij.refactoring.elementListenerProvider");

    RefactoringElementListener getListener(PsiElement element);
}
