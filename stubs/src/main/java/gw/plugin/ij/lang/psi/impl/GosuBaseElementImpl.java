// Stand-in for a script PSI element on an AST node and its parsed element (attached to the node, or made from the PSI).
package gw.plugin.ij.lang.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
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

    /** The parsed element attached to the node, else the one made from this element's own text and children. */
    public IParsedElement getParsedElement() {
        IParsedElement pe = getNode().getUserData(PARSED_ELEMENT);
        return pe != null ? pe : createParsedElement();
    }

    protected IParsedElement createParsedElement() {
        return new GosuParsedElements.Element(this);
    }

    /** The type of the parsed expression of the element, or null. */
    public static IType typeOf(PsiElement element) {
        IParsedElement pe = element instanceof IGosuPsiElement ? ((IGosuPsiElement) element).getParsedElement() : null;
        return pe instanceof IExpression ? ((IExpression) pe).getType() : null;
    }

    /** The Java type of the parsed expression's type, or null when there is none. */
    protected PsiType typeOfParsedExpression() {
        return GosuTypeNames.psiType(typeOf(this), this);
    }
}
