// Stand-in for options of a parse.
package gw.lang.parser;

import gw.lang.reflect.IType;

public class ParserOptions {
    private IType _expectedType;
    private ITypeUsesMap _typeUsesMap;

    public ParserOptions withExpectedType(IType type) {
        _expectedType = type;
        return this;
    }

    public ParserOptions withTypeUsesMap(ITypeUsesMap map) {
        _typeUsesMap = map;
        return this;
    }

    public IType getExpectedType() {
        return _expectedType;
    }

    public ITypeUsesMap getTypeUsesMap() {
        return _typeUsesMap;
    }
}
