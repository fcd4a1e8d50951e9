// Stand-in for a script variable declaration "var name : Type = initializer" (a local variable; fields
// and parameters extend it): its name, declared or inferred type, and initializer.
package gw.plugin.ij.lang.psi.impl.statements;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.util.PsiTreeUtil;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.api.statements.IGosuVariable;
import gw.plugin.ij.lang.psi.impl.GosuTypeNames;
import gw.plugin.ij.lang.psi.impl.expressions.GosuTypeLiteralImpl;

public class GosuVariableImpl extends GosuDeclarationImpl implements IGosuVariable {
    public GosuVariableImpl(ASTNode node) {
        super(node);
    }

    /** The declared type, else the initializer's type, or null. */
    public PsiType getType() {
        PsiTypeElement declared = getTypeElement();
        return declared != null ? declared.getType() : GosuTypeNames.psiType(typeOf(getInitializerGosu()), this);
    }

    public PsiTypeElement getTypeElement() {
        return PsiTreeUtil.getChildOfType(this, GosuTypeLiteralImpl.class);
    }

    public PsiTypeElement getTypeElementGosu() {
        return getTypeElement();
    }

    /** The expression after "=", or null. */
    public IGosuExpression getInitializerGosu() {
        boolean assigned = false;
        for (PsiElement c = getFirstChild(); c != null; c = c.getNextSibling()) {
            if (assigned && c instanceof IGosuExpression) {
                return (IGosuExpression) c;
            }
            assigned |= "=".equals(c.getText());
        }
        return null;
    }

    /** Script initializers are not Java expressions (see getInitializerGosu). */
    public PsiExpression getInitializer() {
        return null;
    }

    public boolean hasInitializer() {
        return getInitializerGosu() != null;
    }

    public void normalizeDeclaration() {
    }

    public Object computeConstantValue() {
        return null;
    }
}
