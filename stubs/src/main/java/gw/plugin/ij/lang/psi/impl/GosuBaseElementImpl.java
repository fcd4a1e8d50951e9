// Stand-in for a script PSI element on an AST node; the parser attaches the parsed element to the node.
package gw.plugin.ij.lang.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiType;
import com.intellij.psi.tree.IElementType;
import gw.lang.parser.IExpression;
import gw.lang.parser.IParsedElement;
import gw.lang.reflect.IType;
import gw.plugin.ij.lang.psi.IGosuPsiElement;

public class GosuBaseElementImpl extends ASTWrapperPsiElement implements IGosuPsiElement {
    public static final Key<IParsedElement> PARSED_ELEMENT = Key.create("PARSED_ELEMENT");

    public GosuBaseElementImpl(ASTNode node) {
        super(node);
    }

    public IElementType getGosuElementType() {
        return getNode().getElementType();
    }

    public IParsedElement getParsedElement() {
        return getNode().getUserData(PARSED_ELEMENT);
    }

    /** The Java type of the parsed expression's type, or null when there is none. */
    protected PsiType typeOfParsedExpression() {
        IParsedElement pe = getParsedElement();
        IType type = pe instanceof IExpression ? ((IExpression) pe).getType() : null;
        return type == null ? null : JavaPsiFacade.getElementFactory(getProject()).createTypeByFQClassName(type.getName(), getResolveScope());
    }
}
