// Stand-in for a script field "var name : Type = initializer" of a class (or of a program).
package gw.plugin.ij.lang.psi.impl.statements;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import gw.plugin.ij.lang.psi.api.statements.IGosuField;

/**
 * The deprecation flag is always false and the doc comment always null in this stub, whatever
 * annotations or comments precede the field.
 */
public class GosuFieldImpl extends GosuVariableImpl implements IGosuField {
    public GosuFieldImpl(ASTNode node) {
        super(node);
    }

    public PsiClass getContainingClass() {
        return PsiTreeUtil.getParentOfType(this, PsiClass.class);
    }

    public void setInitializer(PsiExpression initializer) throws IncorrectOperationException {
        throw new IncorrectOperationException("a script field takes no Java initializer");
    }

    public boolean isDeprecated() {
        return false;
    }

    public PsiDocComment getDocComment() {
        return null;
    }
}
