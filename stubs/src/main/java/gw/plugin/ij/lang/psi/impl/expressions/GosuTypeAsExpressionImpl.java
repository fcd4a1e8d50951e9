// Stand-in for a script "as" expression element.
package gw.plugin.ij.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

public class GosuTypeAsExpressionImpl extends GosuBaseElementImpl implements IGosuExpression {
    public GosuTypeAsExpressionImpl(ASTNode node) {
        super(node);
    }
}
