// Stand-in for a script "as" expression element: its operand cast to the type literal's type.
package gw.plugin.ij.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import gw.internal.gosu.parser.expressions.TypeAsExpression;
import gw.lang.parser.IExpression;
import gw.lang.parser.IParsedElement;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

public class GosuTypeAsExpressionImpl extends GosuBaseElementImpl implements IGosuExpression {
    public GosuTypeAsExpressionImpl(ASTNode node) {
        super(node);
    }

    @Override
    protected IParsedElement createParsedElement() {
        IGosuExpression lhs = PsiTreeUtil.getChildOfType(this, IGosuExpression.class);
        IParsedElement operand = lhs == null ? null : lhs.getParsedElement();
        TypeAsExpression as = new TypeAsExpression(operand instanceof IExpression ? (IExpression) operand : null,
                typeOf(PsiTreeUtil.getPrevSiblingOfType(getLastChild(), GosuTypeLiteralImpl.class)));
        as.setRange(getContainingFile().getText(), getTextRange().getStartOffset(), getTextLength());
        return as;
    }
}
