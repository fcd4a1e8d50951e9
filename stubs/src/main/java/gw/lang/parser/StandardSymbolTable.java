// Stand-in for the parser's standard symbol table: one name-to-symbol scope.
package gw.lang.parser;

import java.util.LinkedHashMap;
import java.util.Map;

public class StandardSymbolTable implements ISymbolTable {
    private final Map<String, ISymbol> _symbols = new LinkedHashMap<>();

    public StandardSymbolTable() {
        this(false);
    }

    /**
     * The flag is ignored here, unlike Gosu, whose table then defines its common symbols.
     */
    public StandardSymbolTable(boolean defineCommonSymbols) {
    }

    public ISymbol getSymbol(CharSequence name) {
        return _symbols.get(name.toString());
    }

    public void putSymbol(ISymbol symbol) {
        _symbols.put(symbol.getName(), symbol);
    }
}
