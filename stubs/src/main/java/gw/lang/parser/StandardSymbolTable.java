// Stand-in for the parser's standard symbol table: a stack of name-to-symbol scopes.
package gw.lang.parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandardSymbolTable implements ISymbolTable {
    private final List<Map<String, ISymbol>> _scopes = new ArrayList<>();

    public StandardSymbolTable() {
        this(false);
    }

    public StandardSymbolTable(boolean defineCommonSymbols) {
        _scopes.add(new LinkedHashMap<>());
    }

    public ISymbol getSymbol(CharSequence name) {
        String key = name.toString();
        for (int i = _scopes.size() - 1; i >= 0; i--) {
            ISymbol symbol = _scopes.get(i).get(key);
            if (symbol != null) {
                return symbol;
            }
        }
        return null;
    }

    public void putSymbol(ISymbol symbol) {
        _scopes.get(_scopes.size() - 1).put(symbol.getName(), symbol);
    }
}
