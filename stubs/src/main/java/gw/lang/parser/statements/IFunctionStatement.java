// Stand-in for a function statement.
package gw.lang.parser.statements;

import gw.lang.parser.IDynamicFunctionSymbol;

public interface IFunctionStatement extends gw.lang.parser.IStatement {
    IDynamicFunctionSymbol getDynamicFunctionSymbol();
}
