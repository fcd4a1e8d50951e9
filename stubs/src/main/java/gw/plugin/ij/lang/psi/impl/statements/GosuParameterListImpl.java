// Stand-in for a script function's parameter list "(a : A, b : B)".
package gw.plugin.ij.lang.psi.impl.statements;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.util.PsiTreeUtil;
import gw.plugin.ij.lang.psi.api.statements.params.IGosuParameter;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

import java.util.Arrays;

public class GosuParameterListImpl extends GosuBaseElementImpl implements PsiParameterList {
    public GosuParameterListImpl(ASTNode node) {
        super(node);
    }

    public IGosuParameter[] getParameters() {
        IGosuParameter[] params = PsiTreeUtil.getChildrenOfType(this, IGosuParameter.class);
        return params == null ? new IGosuParameter[0] : params;
    }

    public int getParameterIndex(PsiParameter parameter) {
        return Arrays.asList(getParameters()).indexOf(parameter);
    }

    public int getParametersCount() {
        return getParameters().length;
    }
}
