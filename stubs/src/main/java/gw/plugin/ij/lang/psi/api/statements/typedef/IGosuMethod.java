// Stand-in for a script method.
package gw.plugin.ij.lang.psi.api.statements.typedef;

import com.intellij.psi.PsiTypeElement;

public interface IGosuMethod extends com.intellij.psi.PsiMethod, gw.plugin.ij.lang.psi.IGosuPsiElement {
    /** The declared return type's element, or null. */
    PsiTypeElement getReturnTypeElementGosu();

    @Override
    gw.plugin.ij.lang.psi.api.statements.params.IGosuParameter[] getParameters();
}
