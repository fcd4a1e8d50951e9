// Stand-in for the host's chooser entry wrapping a PSI class member.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiDocCommentOwner;

public class PsiElementClassMember<T extends PsiDocCommentOwner> implements ClassMember {
    private final T myPsiMember;
    private final String myText;

    protected PsiElementClassMember(T psiMember, String text) {
        myPsiMember = psiMember;
        myText = text;
    }

    public T getElement() {
        return myPsiMember;
    }

    @Override
    public String getText() {
        return myText;
    }

    @Override
    public String toString() {
        return myText;
    }
}
