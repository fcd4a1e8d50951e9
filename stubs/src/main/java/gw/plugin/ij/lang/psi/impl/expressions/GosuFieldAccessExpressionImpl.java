// Stand-in for a script field access expression element: its member name and type.
package gw.plugin.ij.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.expressions.IMemberAccessExpression;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

public class GosuFieldAccessExpressionImpl extends GosuBaseElementImpl implements IGosuExpression {
    public GosuFieldAccessExpressionImpl(ASTNode node) {
        super(node);
    }

    @Override
    protected IParsedElement createParsedElement() {
        return GosuMemberAccessSupport.parse(this, false);
    }

    public String getReferenceName() {
        IParsedElement pe = getParsedElement();
        return pe instanceof IMemberAccessExpression ? ((IMemberAccessExpression) pe).getMemberName() : getText();
    }

    /** The member name's reference: to what a registered feature resolver gives for the member. */
    @Override
    public PsiReference getReference() {
        return GosuMemberAccessSupport.reference(this, false);
    }

    public PsiType getType() {
        return typeOfParsedExpression();
    }
}
