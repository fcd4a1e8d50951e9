// Stand-in for the host's PSI matcher condition: TRUE matches, FALSE doesn't, null stops the search.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public interface PsiMatcherExpression {
    Boolean match(PsiElement element);
}
