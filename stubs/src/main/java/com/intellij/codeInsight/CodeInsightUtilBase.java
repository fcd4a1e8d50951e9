// Stand-in for the host's "make writable before editing" check: tells whether the files of PSI elements may be changed.
package com.intellij.codeInsight;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CodeInsightUtilBase {
    public static boolean prepareFileForWrite(PsiFile file) {
        if (file == null || !file.isValid()) {
            return false;
        }
        VirtualFile vFile = file.getOriginalFile().getVirtualFile();
        return vFile == null || vFile.isWritable();
    }

    public static boolean preparePsiElementsForWrite(PsiElement... elements) {
        for (PsiElement element : elements) {
            if (element == null || !prepareFileForWrite(element.getContainingFile())) {
                return false;
            }
        }
        return true;
    }
}
