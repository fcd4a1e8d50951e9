// Stand-in for the host's find-usages target wrapping a PSI element.
package com.intellij.find.findUsages;

import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.usages.UsageTarget;

/**
 * The name is the element's own name when it is a PsiNamedElement, and its text otherwise. The
 * presentation is null unless the element is a NavigationItem. Navigation acts only for a
 * Navigatable.
 */
public class PsiElement2UsageTargetAdapter implements UsageTarget {
    private final PsiElement myElement;

    public PsiElement2UsageTargetAdapter(PsiElement element) {
        myElement = element;
    }

    public PsiElement getElement() {
        return myElement;
    }

    @Override
    public String getName() {
        return myElement instanceof PsiNamedElement ? ((PsiNamedElement) myElement).getName() : myElement.getText();
    }

    @Override
    public ItemPresentation getPresentation() {
        return myElement instanceof NavigationItem ? ((NavigationItem) myElement).getPresentation() : null;
    }

    @Override
    public void navigate(boolean requestFocus) {
        if (myElement instanceof Navigatable) {
            ((Navigatable) myElement).navigate(requestFocus);
        }
    }

    @Override
    public boolean canNavigate() {
        return myElement instanceof Navigatable && ((Navigatable) myElement).canNavigate();
    }

    @Override
    public boolean canNavigateToSource() {
        return myElement instanceof Navigatable && ((Navigatable) myElement).canNavigateToSource();
    }
}
