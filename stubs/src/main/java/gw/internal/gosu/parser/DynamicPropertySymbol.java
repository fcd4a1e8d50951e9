// Stand-in for a symbol standing for a property of a class (its getter/setter).
package gw.internal.gosu.parser;

import gw.lang.parser.ISymbol;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;

public class DynamicPropertySymbol implements ISymbol {
    private final IPropertyInfo _property;
    private Object _value;

    public DynamicPropertySymbol(IPropertyInfo property) {
        _property = property;
    }

    public String getName() {
        return _property.getName();
    }

    public IType getType() {
        return _property.getFeatureType();
    }

    public Object getValue() {
        return _value;
    }

    public void setValue(Object value) {
        _value = value;
    }
}
