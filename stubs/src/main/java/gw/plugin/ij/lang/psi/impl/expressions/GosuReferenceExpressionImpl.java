// Stand-in for a script reference expression element (a name): the variable, parameter or field it names
// in an enclosing scope, and so its type.
package gw.plugin.ij.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import gw.lang.parser.IParsedElement;
import gw.plugin.ij.lang.parser.GosuLexer;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.api.statements.IGosuVariable;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;
import gw.plugin.ij.lang.psi.impl.GosuNameReference;
import gw.plugin.ij.lang.psi.impl.GosuParsedElements;
import gw.plugin.ij.lang.psi.impl.GosuTypeNames;

public class GosuReferenceExpressionImpl extends GosuBaseElementImpl implements IGosuExpression {
    public GosuReferenceExpressionImpl(ASTNode node) {
        super(node);
    }

    /** The variable of this name declared in the enclosing statement lists, parameter lists or class, or null. */
    public IGosuVariable resolveVariable() {
        String name = getText().trim();
        for (PsiElement scope = getParent(); scope != null; scope = scope instanceof PsiFile ? null : scope.getParent()) {
            for (PsiElement c = scope.getFirstChild(); c != null; c = c.getNextSibling()) {
                PsiElement[] candidates = c instanceof IGosuVariable ? new PsiElement[]{c} : c.getChildren();
                for (PsiElement v : candidates) {
                    if (v instanceof IGosuVariable && name.equals(((IGosuVariable) v).getName())) {
                        return (IGosuVariable) v;
                    }
                }
            }
        }
        return null;
    }

    /** The name's reference: to the variable of that name, else to the class of the type it names. */
    @Override
    public PsiReference getReference() {
        PsiElement name = findChildByType(GosuLexer.IDENT);
        return name == null ? null : new GosuNameReference(this, name, () -> {
            IGosuVariable variable = resolveVariable();
            return variable != null ? variable : GosuTypeNames.psiClass(name.getText(), this);
        });
    }

    @Override
    protected IParsedElement createParsedElement() {
        IGosuVariable variable = resolveVariable();
        return new GosuParsedElements.Expression(this, variable == null ? null : GosuTypeNames.itype(variable.getType()));
    }
}
