// The parsed member access of a script member-access or call element: its root expression (the element's
// first expression child, if any) and the member name written after the dot (or the called name).
package gw.plugin.ij.lang.psi.impl.expressions;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import gw.lang.parser.IExpression;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.expressions.IMemberAccessExpression;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.plugin.ij.lang.parser.GosuLexer;
import gw.plugin.ij.lang.parser.GosuScriptParser;
import gw.plugin.ij.lang.psi.api.AbstractFeatureResolver;
import gw.plugin.ij.lang.psi.api.IGosuResolveResult;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;
import gw.plugin.ij.lang.psi.impl.GosuNameReference;
import gw.plugin.ij.lang.psi.impl.GosuTypeNames;
import gw.plugin.ij.lang.psi.api.expressions.IGosuExpression;
import gw.plugin.ij.lang.psi.impl.GosuParsedElements;

class GosuMemberAccessSupport {
    private static final ExtensionPointName<AbstractFeatureResolver> FEATURE_RESOLVERS = ExtensionPointName.create("gw.featureResolver");

    /** The reference of the member name (or the called name) of a member access or call element, or null. */
    static PsiReference reference(GosuBaseElementImpl expr, boolean call) {
        PsiElement name = null;
        for (PsiElement c = expr.getFirstChild(); c != null && name == null; c = c.getNextSibling()) {
            name = c.getNode().getElementType() == GosuLexer.IDENT ? c : null;
        }
        return name == null ? null : new GosuNameReference(expr, name, () -> resolve(expr, call));
    }

    /** What the member names: the element a registered feature resolver gives for the root type's property or
     *  method (by name and argument count); a call of a bare name: the class of the type of that name. */
    private static PsiElement resolve(GosuBaseElementImpl expr, boolean call) {
        IParsedElement parsed = expr.getParsedElement();
        if (!(parsed instanceof IMemberAccessExpression)) {
            return null;
        }
        IMemberAccessExpression access = (IMemberAccessExpression) parsed;
        if (access.getRootExpression() == null) {
            return call ? GosuTypeNames.psiClass(access.getMemberName(), expr) : null;
        }
        IType root = access.getRootExpression().getType();
        if (root == null || root.getTypeInfo() == null) {
            return null;
        }
        if (!call) {
            IPropertyInfo property = root.getTypeInfo().getProperty(access.getMemberName());
            for (AbstractFeatureResolver resolver : property == null ? new AbstractFeatureResolver[0] : FEATURE_RESOLVERS.getExtensions()) {
                PsiElement element = resolver.resolve(property, expr);
                if (element != null) {
                    return element;
                }
            }
            return null;
        }
        ASTNode args = expr.getNode().findChildByType(GosuScriptParser.ARGUMENTS);
        PsiElement[] argList = args == null ? null : PsiTreeUtil.getChildrenOfType(args.getPsi(), IGosuExpression.class);
        int arity = argList == null ? 0 : argList.length;
        IMethodInfo method = null;
        for (IMethodInfo m : root.getTypeInfo().getMethods()) {
            boolean fits = m.getParameters().length == arity;
            if (m.getName().equals(access.getMemberName()) && (method == null || fits && method.getParameters().length != arity)) {
                method = m; // the first of that name taking as many arguments, else the first of that name
            }
        }
        for (AbstractFeatureResolver resolver : method == null ? new AbstractFeatureResolver[0] : FEATURE_RESOLVERS.getExtensions()) {
            IGosuResolveResult result = resolver.resolveMethodOrConstructor(method, expr);
            if (result != null && result.getElement() != null) {
                return result.getElement();
            }
        }
        return null;
    }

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
