// Plain symbol: a name, a type and a value.
package gw.internal.gosu.parser;

import gw.lang.parser.ISymbol;
import gw.lang.reflect.IType;

public class Symbol implements ISymbol {
    private final String _name;
    private final IType _type;
    private Object _value;

    public Symbol(String name, IType type, Object value) {
        _name = name;
        _type = type;
        _value = value;
    }

    public String getName() {
        return _name;
    }

    public IType getType() {
        return _type;
    }

    public Object getValue() {
        return _value;
    }

    public void setValue(Object value) {
        _value = value;
    }

    @Override
    public String toString() {
        return _name + " : " + (_type == null ? "?" : _type.getName());
    }
}
