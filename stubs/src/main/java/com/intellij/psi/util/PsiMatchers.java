// Stand-in for the host's ready-made PSI matcher conditions.
package com.intellij.psi.util;

public class PsiMatchers {
    public static PsiMatcherExpression hasClass(Class<?>... classes) {
        return element -> {
            for (Class<?> c : classes) {
                if (c.isInstance(element)) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        };
    }
}
