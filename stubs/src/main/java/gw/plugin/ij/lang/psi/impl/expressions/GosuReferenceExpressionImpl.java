// Stand-in for a script reference expression element.
package gw.plugin.ij.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

public class GosuReferenceExpressionImpl extends GosuBaseElementImpl implements IGosuExpression {
    public GosuReferenceExpressionImpl(ASTNode node) {
        super(node);
    }
}
