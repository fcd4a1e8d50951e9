// Stand-in for the platform's symbol of a PCF <Variable> (or iterator element) seen by the element's expressions.
package com.elnovio.pl.web.config;

import gw.lang.parser.ISymbol;
import gw.lang.reflect.IType;
import gw.xml.parser2.PLXMLNode;

public class PCFVariableFromVarConfigSymbol implements ISymbol {
    private final String _name;
    private final IType _type;
    private final PLXMLNode _pcfNode;
    private Object _value;

    public PCFVariableFromVarConfigSymbol(String name, IType type, PLXMLNode pcfNode) {
        _name = name;
        _type = type;
        _pcfNode = pcfNode;
    }

    /** The element that declares the variable. */
    public PLXMLNode getPCFNode() {
        return _pcfNode;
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
