// Stand-in for a "x as T" expression of the script parser: its operand and target type.
package gw.internal.gosu.parser.expressions;

import gw.internal.gosu.parser.ParsedElement;
import gw.lang.parser.IExpression;
import gw.lang.reflect.IType;

public class TypeAsExpression extends ParsedElement implements IExpression {
    private final IExpression _lhs;
    private final IType _type;

    public TypeAsExpression(IExpression lhs, IType type) {
        _lhs = lhs;
        _type = type;
    }

    public IExpression getLHS() {
        return _lhs;
    }

    public IType getType() {
        return _type;
    }
}
