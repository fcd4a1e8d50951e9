// Stand-in for the platform's symbol of a PCF expression that stands for a property of a PCF element.
package com.elnovio.pl.web.config;

import gw.lang.parser.ISymbol;
import gw.lang.reflect.IType;

public class PCFPropertySymbol implements ISymbol {
    private final String _name;
    private final IType _type;
    private final PCFElementConfig _config;
    private Object _value;

    public PCFPropertySymbol(String name, IType type, PCFElementConfig config) {
        _name = name;
        _type = type;
        _config = config;
    }

    /** The config of the element that defines the property. */
    public PCFElementConfig getConfig() {
        return _config;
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
}
