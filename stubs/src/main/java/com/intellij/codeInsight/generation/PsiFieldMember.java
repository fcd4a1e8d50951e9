// Stand-in for the host's chooser entry wrapping a field: shown as "name: type".
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiField;

public class PsiFieldMember extends PsiElementClassMember<PsiField> {
    public PsiFieldMember(PsiField field) {
        super(field, field.getName() + ": " + field.getType().getPresentableText());
    }
}
