// Stand-in for the host's navigation helper: opens the file of a PSI element.
package com.intellij.codeInsight.navigation;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class NavigationUtil {
    public static void activateFileWithPsiElement(PsiElement element) {
        activateFileWithPsiElement(element, true);
    }

    /**
     * Opens only the file and ignores searchForOpen; the platform also moves to the element.
     */
    public static void activateFileWithPsiElement(PsiElement element, boolean searchForOpen) {
        PsiFile file = element.getContainingFile();
        if (file != null && file.getVirtualFile() != null) {
            new OpenFileDescriptor(file.getProject(), file.getVirtualFile()).navigate(true);
        }
    }
}
