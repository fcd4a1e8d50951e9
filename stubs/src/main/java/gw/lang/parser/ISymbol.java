// Stand-in for a symbol of a symbol table: a name, a type and a value.
package gw.lang.parser;

import gw.lang.reflect.IType;

public interface ISymbol extends IReducedSymbol {
    String getName();

    IType getType();

    Object getValue();

    void setValue(Object value);
}
