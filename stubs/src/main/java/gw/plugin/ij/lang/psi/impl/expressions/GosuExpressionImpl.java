// Stand-in for any other script expression element (operators, parentheses, "new", index): a "new"
// has its type literal's type, a single-operand expression its operand's; others have no known type.
package gw.plugin.ij.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import gw.lang.parser.IParsedElement;
import gw.plugin.ij.lang.parser.GosuScriptParser;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;
import gw.plugin.ij.lang.psi.impl.GosuParsedElements;

public class GosuExpressionImpl extends GosuBaseElementImpl implements IGosuExpression {
    public GosuExpressionImpl(ASTNode node) {
        super(node);
    }

    @Override
    protected IParsedElement createParsedElement() {
        PsiElement[] operands = PsiTreeUtil.getChildrenOfType(this, IGosuExpression.class);
        boolean isNew = getNode().getElementType() == GosuScriptParser.NEW;
        PsiElement typed = operands == null ? null : isNew || operands.length == 1 ? operands[0] : null;
        return new GosuParsedElements.Expression(this, typeOf(typed));
    }
}
