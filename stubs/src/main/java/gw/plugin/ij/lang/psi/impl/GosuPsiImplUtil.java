// Stand-in for script PSI helpers.
package gw.plugin.ij.lang.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;

public class GosuPsiImplUtil {
    /** The first method of that name, or null. */
    public static PsiMethod findMethod(String name, PsiMethod[] methods) {
        for (PsiMethod m : methods) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        return null;
    }

    /** The keyword element of the modifier in the owner's modifier list, or null. */
    public static PsiElement getModifier(PsiModifierListOwner owner, String modifier) {
        PsiModifierList list = owner.getModifierList();
        if (list == null) {
            return null;
        }
        for (PsiElement child = list.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (modifier.equals(child.getText())) {
                return child;
            }
        }
        return null;
    }

    /** The statement calling super(...) or this(...), or null. */
    public static PsiElement getSuperOrThisCall(PsiElement[] statements) {
        for (PsiElement s : statements) {
            String text = s.getText().replaceAll("\\s+", "");
            if (text.startsWith("super(") || text.startsWith("this(")) {
                return s;
            }
        }
        return null;
    }
}
