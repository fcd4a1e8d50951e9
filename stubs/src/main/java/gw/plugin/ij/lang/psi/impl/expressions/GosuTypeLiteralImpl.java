// Stand-in for a script type literal element: the type it names (qualified through the file's uses
// statements); it is the type element of declarations.
package gw.plugin.ij.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import gw.lang.parser.IParsedElement;
import gw.plugin.ij.lang.parser.GosuLexer;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;
import gw.plugin.ij.lang.psi.impl.GosuNameReference;
import gw.plugin.ij.lang.psi.impl.GosuParsedElements;
import gw.plugin.ij.lang.psi.impl.GosuTypeNames;

public class GosuTypeLiteralImpl extends GosuBaseElementImpl implements IGosuExpression, PsiTypeElement {
    public GosuTypeLiteralImpl(ASTNode node) {
        super(node);
    }

    /** The type the literal's text names, or null when it is empty. */
    public PsiType getType() {
        String text = getText().replaceAll("\\s+", "");
        return text.isEmpty() ? null : JavaPsiFacade.getElementFactory(getProject())
                .createTypeFromText(GosuTypeNames.qualifyText(text, GosuTypeNames.uses(this)), this);
    }

    /** The reference of the type's name (its last part before any type arguments or brackets): to the type's class. */
    @Override
    public PsiReference getReference() {
        PsiElement name = null;
        for (PsiElement c = getFirstChild(); c != null && !"<".equals(c.getText()) && !"[".equals(c.getText()); c = c.getNextSibling()) {
            name = c.getNode().getElementType() == GosuLexer.IDENT ? c : name;
        }
        if (name == null) {
            return null;
        }
        String typeName = getText().substring(0, name.getStartOffsetInParent() + name.getTextLength()).replaceAll("\\s+", "");
        return new GosuNameReference(this, name, () -> GosuTypeNames.psiClass(typeName, this));
    }

    @Override
    protected IParsedElement createParsedElement() {
        return new GosuParsedElements.Expression(this, GosuTypeNames.itype(getType()));
    }

    public PsiJavaCodeReferenceElement getInnermostComponentReferenceElement() {
        return null;
    }

    public PsiAnnotation[] getAnnotations() {
        return PsiAnnotation.EMPTY_ARRAY;
    }

    public PsiAnnotation findAnnotation(String qualifiedName) {
        return null;
    }

    public PsiAnnotation[] getApplicableAnnotations() {
        return PsiAnnotation.EMPTY_ARRAY;
    }

    public PsiAnnotation addAnnotation(String qualifiedName) {
        throw new UnsupportedOperationException("no annotations on script type literals");
    }
}
