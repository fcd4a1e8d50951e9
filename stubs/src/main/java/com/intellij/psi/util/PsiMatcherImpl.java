// Stand-in for the host's PSI walker: moves to the nearest ancestor or descendant matching a condition.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public class PsiMatcherImpl {
    private PsiElement myElement;

    public PsiMatcherImpl(PsiElement element) {
        myElement = element;
    }

    public PsiMatcherImpl ancestor(PsiMatcherExpression e) {
        PsiElement current = myElement == null ? null : myElement.getParent();
        while (current != null) {
            Boolean match = e.match(current);
            if (Boolean.TRUE.equals(match)) {
                break;
            }
            if (match == null) {
                current = null;
                break;
            }
            current = current.getParent();
        }
        myElement = current;
        return this;
    }

    public PsiMatcherImpl descendant(PsiMatcherExpression e) {
        myElement = myElement == null ? null : findDescendant(myElement, e);
        return this;
    }

    private static PsiElement findDescendant(PsiElement root, PsiMatcherExpression e) {
        for (PsiElement child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            Boolean match = e.match(child);
            if (Boolean.TRUE.equals(match)) {
                return child;
            }
            if (match != null) {
                PsiElement found = findDescendant(child, e);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public PsiElement getElement() {
        return myElement;
    }
}
