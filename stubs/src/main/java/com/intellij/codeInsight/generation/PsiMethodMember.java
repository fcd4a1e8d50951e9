// Stand-in for the host's chooser entry wrapping a method: shown as "name(parameter types)".
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;

public class PsiMethodMember extends PsiElementClassMember<PsiMethod> {
    public PsiMethodMember(PsiMethod method) {
        super(method, signature(method));
    }

    private static String signature(PsiMethod method) {
        StringBuilder sb = new StringBuilder(method.getName()).append('(');
        PsiParameter[] params = method.getParameterList().getParameters();
        for (int i = 0; i < params.length; i++) {
            sb.append(i > 0 ? ", " : "").append(params[i].getType().getPresentableText());
        }
        return sb.append(')').toString();
    }
}
