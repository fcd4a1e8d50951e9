// Plain coercion rules: assignable types and boxing match; numbers and strings convert with a warning.
package gw.config;

import gw.lang.GosuShop;
import gw.lang.parser.ICoercionManager;
import gw.lang.parser.exceptions.ParseException;
import gw.lang.parser.exceptions.ParseIssue;
import gw.lang.parser.resources.Res;
import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;

public class StandardCoercionManager implements ICoercionManager {
    public boolean coercionRequiresWarningIfImplicit(IType lhsType, IType rhsType) {
        if (lhsType == null || rhsType == null || lhsType.isAssignableFrom(rhsType) || boxes(lhsType, rhsType)) {
            return false;
        }
        Class<?> l = javaClass(lhsType);
        Class<?> r = javaClass(rhsType);
        return l != null && r != null && (isNumber(l) && isNumber(r) || l == String.class);
    }

    public IType verifyTypesComparable(IType lhsType, IType rhsType, boolean bBiDirectional) throws ParseIssue {
        if (lhsType == null || rhsType == null || lhsType.isAssignableFrom(rhsType) || boxes(lhsType, rhsType)
                || bBiDirectional && rhsType.isAssignableFrom(lhsType) || coercionRequiresWarningIfImplicit(lhsType, rhsType)) {
            return lhsType;
        }
        throw new ParseException(GosuShop.createStandardParserState(null, null, false), lhsType, Res.MSG_TYPE_MISMATCH,
                lhsType.getDisplayName(), rhsType.getDisplayName());
    }

    private static Class<?> javaClass(IType type) {
        return type instanceof IJavaType ? box(((IJavaType) type).getIntrinsicClass()) : null;
    }

    private static boolean boxes(IType l, IType r) {
        Class<?> lc = javaClass(l);
        return lc != null && lc == javaClass(r);
    }

    private static boolean isNumber(Class<?> c) {
        return Number.class.isAssignableFrom(c);
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) {
            return Integer.class;
        }
        if (c == long.class) {
            return Long.class;
        }
        if (c == boolean.class) {
            return Boolean.class;
        }
        if (c == double.class) {
            return Double.class;
        }
        if (c == float.class) {
            return Float.class;
        }
        if (c == short.class) {
            return Short.class;
        }
        if (c == byte.class) {
            return Byte.class;
        }
        if (c == char.class) {
            return Character.class;
        }
        return Void.class;
    }
}
