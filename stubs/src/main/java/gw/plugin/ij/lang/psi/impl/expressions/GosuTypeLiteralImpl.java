// Stand-in for a script type literal element: the type it names.
package gw.plugin.ij.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiType;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

public class GosuTypeLiteralImpl extends GosuBaseElementImpl implements IGosuExpression {
    public GosuTypeLiteralImpl(ASTNode node) {
        super(node);
    }

    /** The type the literal's text names, or null when it is empty. */
    public PsiType getType() {
        String text = getText().trim();
        return text.isEmpty() ? null : JavaPsiFacade.getElementFactory(getProject()).createTypeFromText(text, this);
    }
}
