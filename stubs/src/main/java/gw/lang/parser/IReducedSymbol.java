// Stand-in for a symbol reduced to its name and type.
package gw.lang.parser;

import gw.lang.reflect.IType;

public interface IReducedSymbol {
    String getName();

    IType getType();
}
