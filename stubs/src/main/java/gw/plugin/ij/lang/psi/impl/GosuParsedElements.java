// Stand-in for the parsed elements the script parser attaches to its PSI: each knows its source range,
// an expression its type, a member access its root and member, a literal is an ILiteralExpression.
package gw.plugin.ij.lang.psi.impl;

import com.intellij.psi.PsiElement;
import gw.internal.gosu.parser.ParsedElement;
import gw.lang.parser.IExpression;
import gw.lang.parser.expressions.ILiteralExpression;
import gw.lang.parser.expressions.IMemberAccessExpression;
import gw.lang.parser.expressions.IStringLiteralExpression;
import gw.lang.parser.resources.Res;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;

public class GosuParsedElements {
    public static class Element extends ParsedElement {
        public Element(PsiElement psi) {
            setRange(psi.getContainingFile() == null ? psi.getText() : psi.getContainingFile().getText(),
                    psi.getTextRange().getStartOffset(), psi.getTextLength());
        }
    }

    public static class Expression extends Element implements IExpression {
        private final IType _type;

        public Expression(PsiElement psi, IType type) {
            super(psi);
            _type = type;
        }

        public IType getType() {
            return _type;
        }
    }

    public static class Literal extends Expression implements ILiteralExpression {
        public Literal(PsiElement psi, IType type) {
            super(psi, type);
        }
    }

    public static class StringLiteral extends Literal implements IStringLiteralExpression {
        private final String _value;

        public StringLiteral(PsiElement psi, IType type, String value) {
            super(psi, type);
            _value = value;
        }

        public String getValue() {
            return _value;
        }
    }

    public static class MemberAccess extends Expression implements IMemberAccessExpression {
        private final IExpression _root;
        private final String _member;

        public MemberAccess(PsiElement psi, IExpression root, String member, boolean call) {
            super(psi, memberType(root == null ? null : root.getType(), member, call));
            _root = root;
            _member = member;
            if (root instanceof ParsedElement) {
                addChild((ParsedElement) root);
            }
            if (root != null && root.getType() != null && getType() == null) { // the root's type has no such member
                addParseException(call ? Res.MSG_NO_METHOD_DESCRIPTOR_FOUND_FOR_METHOD : Res.MSG_NO_PROPERTY_DESCRIPTOR_FOUND,
                        member, root.getType().getName());
            }
        }

        public IExpression getRootExpression() {
            return _root;
        }

        public String getMemberName() {
            return _member;
        }
    }

    /** The type of the property, or the return type of the first method of that name, of the root type. */
    static IType memberType(IType root, String member, boolean call) {
        if (root == null || root.getTypeInfo() == null) {
            return null;
        }
        if (!call) {
            IPropertyInfo property = root.getTypeInfo().getProperty(member);
            return property == null ? null : property.getFeatureType();
        }
        // Only the name is matched and the first method found wins, so with overloads the call's
        // arguments play no part, unlike the Gosu parser, which chooses the overload that fits the
        // arguments.
        for (IMethodInfo method : root.getTypeInfo().getMethods()) {
            if (method.getName().equals(member)) {
                return method.getReturnType();
            }
        }
        return null;
    }
}
