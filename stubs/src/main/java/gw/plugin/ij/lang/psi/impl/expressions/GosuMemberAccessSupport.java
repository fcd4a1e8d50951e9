// The parsed member access of a script member-access or call element: its root expression (the element's
// first expression child, if any) and the member name written after the dot (or the called name).
package gw.plugin.ij.lang.psi.impl.expressions;

import com.intellij.psi.PsiElement;
import gw.lang.parser.IExpression;
import gw.lang.parser.IParsedElement;
import gw.plugin.ij.lang.parser.GosuLexer;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.impl.GosuParsedElements;

class GosuMemberAccessSupport {
    static GosuParsedElements.MemberAccess parse(PsiElement expr, boolean call) {
        IExpression root = null;
        String member = null;
        for (PsiElement c = expr.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof IGosuExpression && root == null && member == null && c.getNextSibling() != null) {
                IParsedElement pe = ((IGosuExpression) c).getParsedElement();
                root = pe instanceof IExpression ? (IExpression) pe : null;
            } else if (c.getNode().getElementType() == GosuLexer.IDENT && member == null) {
                member = c.getText();
            }
        }
        return new GosuParsedElements.MemberAccess(expr, root, member == null ? "" : member, call);
    }
}
