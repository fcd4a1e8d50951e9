// Stand-in for the host's extension that widens where usages of an element are searched.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

public abstract class UseScopeEnlarger {
    public abstract SearchScope getAdditionalUseScope(PsiElement element);
}
