// Stand-in for the host's copy handler for class files: copies the files into the target directory.
package com.intellij.refactoring.copy;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CopyClassesHandler {
    public boolean canCopy(PsiElement[] elements, boolean fromUpdate) {
        if (elements.length == 0) {
            return false;
        }
        for (PsiElement element : elements) {
            if (!(element instanceof PsiClassOwner) && !(element instanceof PsiClass)) {
                return false;
            }
        }
        return true;
    }

    public void doCopy(PsiElement[] elements, PsiDirectory defaultTargetDirectory) {
        if (defaultTargetDirectory == null || elements.length == 0) {
            return;
        }
        WriteCommandAction.runWriteCommandAction(defaultTargetDirectory.getProject(), () -> {
            for (PsiElement element : elements) {
                PsiFile file = element instanceof PsiFile ? (PsiFile) element : element.getContainingFile();
                if (file != null && defaultTargetDirectory.findFile(file.getName()) == null) {
                    defaultTargetDirectory.copyFileFrom(file.getName(), file);
                }
            }
        });
    }
}
