// Stand-in for an implicit-coercion parse warning.
package gw.lang.parser.exceptions;

import gw.lang.parser.IParserState;
import gw.lang.parser.resources.ResourceKey;
import gw.lang.reflect.IType;

public class ImplicitCoercionWarning extends ParseWarning {
    /**
     * Drops typeToCoerceTo, which Gosu's warning keeps.
     */
    public ImplicitCoercionWarning(IParserState state, ResourceKey key, IType typeToCoerceTo, Object... args) {
        super(state, key, args);
    }
}
