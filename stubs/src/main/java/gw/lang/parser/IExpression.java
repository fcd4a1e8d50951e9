// Stand-in for a parsed expression.
package gw.lang.parser;

import gw.lang.reflect.IType;

public interface IExpression extends IParsedElement {
    IType getType();

    default IType getReturnType() {
        return getType();
    }
}
