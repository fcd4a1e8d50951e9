// Stand-in for a function symbol.
package gw.lang.parser;

import gw.lang.reflect.IType;

public interface IFunctionSymbol extends ISymbol {
    IType[] getArgTypes();

    String getDisplayName();
}
