// Stand-in for the host's injected-language helpers: the host file around an injected fragment.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class InjectedLanguageUtil {
    public static PsiFile getTopLevelFile(PsiElement element) {
        return InjectedLanguageManager.getInstance(element.getProject()).getTopLevelFile(element);
    }
}
