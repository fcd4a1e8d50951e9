// Stand-in for the script parser's symbol table.
package gw.lang.parser;

import java.util.Map;

public interface ISymbolTable {
    ISymbol getSymbol(CharSequence name);

    void putSymbol(ISymbol symbol);

    ISymbol removeSymbol(CharSequence name);

    /** The symbols of every scope, by name. */
    Map<CharSequence, ISymbol> getSymbols();

    void pushScope();

    void popScope();

    ISymbolTable copy();
}
