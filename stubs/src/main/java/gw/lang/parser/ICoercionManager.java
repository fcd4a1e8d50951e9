// Stand-in for the runtime's coercion rules between types.
package gw.lang.parser;

import gw.lang.parser.exceptions.ParseIssue;
import gw.lang.reflect.IType;

public interface ICoercionManager {
    /** True when assigning a value of rhsType to lhsType needs a conversion worth a warning. */
    boolean coercionRequiresWarningIfImplicit(IType lhsType, IType rhsType);

    /** Throws when a value of rhsType can't be used as lhsType; returns lhsType otherwise. */
    IType verifyTypesComparable(IType lhsType, IType rhsType, boolean bBiDirectional) throws ParseIssue;
}
