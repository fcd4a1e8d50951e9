// Stand-in for an implicit-coercion parse warning.
package gw.lang.parser.exceptions;

import gw.lang.parser.IParserState;
import gw.lang.parser.resources.ResourceKey;
import gw.lang.reflect.IType;

public class ImplicitCoercionWarning extends ParseWarning {
    private final IType _typeToCoerceTo;

    public ImplicitCoercionWarning(IParserState state, ResourceKey key, IType typeToCoerceTo, Object... args) {
        super(state, key, args);
        _typeToCoerceTo = typeToCoerceTo;
    }

    public IType getTypeToCoerceTo() {
        return _typeToCoerceTo;
    }
}
