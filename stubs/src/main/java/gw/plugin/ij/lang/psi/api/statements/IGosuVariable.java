// Stand-in for a script variable.
package gw.plugin.ij.lang.psi.api.statements;

import com.intellij.psi.PsiTypeElement;

public interface IGosuVariable extends com.intellij.psi.PsiVariable, gw.plugin.ij.lang.psi.IGosuPsiElement {
    /** The declared type's element, or null when the type is inferred. */
    PsiTypeElement getTypeElementGosu();
}
