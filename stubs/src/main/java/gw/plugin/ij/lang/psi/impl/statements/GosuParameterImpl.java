// Stand-in for a script function parameter "name : Type".
package gw.plugin.ij.lang.psi.impl.statements;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PsiTreeUtil;
import gw.plugin.ij.lang.psi.api.statements.params.IGosuParameter;

public class GosuParameterImpl extends GosuVariableImpl implements IGosuParameter {
    public GosuParameterImpl(ASTNode node) {
        super(node);
    }

    public PsiElement getDeclarationScope() {
        return PsiTreeUtil.getParentOfType(this, PsiMethod.class);
    }

    /**
     * Always false in this stub, so no parameter is ever reported as variable-length.
     */
    public boolean isVarArgs() {
        return false;
    }
}
