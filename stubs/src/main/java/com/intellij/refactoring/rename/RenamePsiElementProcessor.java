// Stand-in for the host's rename processor extension: whether it handles an element and how it renames it.
package com.intellij.refactoring.rename;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

public abstract class RenamePsiElementProcessor {
    public static final ExtensionPointName<RenamePsiElementProcessor> EP_NAME =
            ExtensionPointName.create("com.intellij.renamePsiElementProcessor");

    private static final RenamePsiElementProcessor DEFAULT = new RenamePsiElementProcessor() {
        @Override
        public boolean canProcessElement(PsiElement element) {
            return true;
        }
    };

    public abstract boolean canProcessElement(PsiElement element);

    public void renameElement(PsiElement element, String newName, UsageInfo[] usages,
                              RefactoringElementListener listener) throws IncorrectOperationException {
        for (UsageInfo usage : usages) {
            PsiReference reference = usage.getReference();
            if (reference != null) {
                reference.handleElementRename(newName);
            }
        }
        if (element instanceof PsiNamedElement) {
            ((PsiNamedElement) element).setName(newName);
        }
        if (listener != null) {
            listener.elementRenamed(element);
        }
    }

    public static RenamePsiElementProcessor forElement(PsiElement element) {
        // If looking up the registered processors throws, this stub falls back to DEFAULT, whereas
        // the host's forElement has no such catch and lets the exception through.
        try {
            for (RenamePsiElementProcessor processor : EP_NAME.getExtensions()) {
                if (processor.canProcessElement(element)) {
                    return processor;
                }
            }
        } catch (RuntimeException noExtensionPoint) {
            // The host registered no rename processors.
        }
        return DEFAULT;
    }
}
