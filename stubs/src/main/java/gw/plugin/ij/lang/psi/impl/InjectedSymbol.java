// Stand-in for a symbol injected into an embedded script: wraps the symbol it was made from.
package gw.plugin.ij.lang.psi.impl;

import gw.lang.parser.ISymbol;
import gw.lang.reflect.IType;

public class InjectedSymbol implements ISymbol {
    private final ISymbol _symbol;

    public InjectedSymbol(ISymbol symbol) {
        _symbol = symbol;
    }

    public String getName() {
        return _symbol.getName();
    }

    public IType getType() {
        return _symbol.getType();
    }

    public Object getValue() {
        return _symbol.getValue();
    }

    public void setValue(Object value) {
        _symbol.setValue(value);
    }
}
