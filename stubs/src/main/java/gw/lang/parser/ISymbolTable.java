// Stand-in for the script parser's symbol table.
package gw.lang.parser;

public interface ISymbolTable {
    ISymbol getSymbol(CharSequence name);

    void putSymbol(ISymbol symbol);
}
