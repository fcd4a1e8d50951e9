// Stand-in for a function symbol of a parsed class.
package gw.lang.parser;

import gw.lang.reflect.gs.IGosuClass;

public interface IDynamicFunctionSymbol extends IFunctionSymbol {
    IGosuClass getGosuClass();
}
