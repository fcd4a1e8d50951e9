// Stand-in for the host's generated-member holder: inserts a new member into a class after an anchor.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;

public class PsiGenerationInfo<T extends PsiMember> {
    private T myMember;

    public PsiGenerationInfo(T member) {
        myMember = member;
    }

    @SuppressWarnings("unchecked")
    public void insert(PsiClass aClass, PsiElement anchor, boolean before) {
        PsiElement added = anchor == null ? aClass.add(myMember)
                : before ? aClass.addBefore(myMember, anchor) : aClass.addAfter(myMember, anchor);
        myMember = (T) added;
    }
}
