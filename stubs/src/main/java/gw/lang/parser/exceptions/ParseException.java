// Stand-in for a parse error.
package gw.lang.parser.exceptions;

import gw.lang.parser.IParserState;
import gw.lang.parser.resources.ResourceKey;
import gw.lang.reflect.IType;

public class ParseException extends ParseIssue {
    public ParseException(IParserState state, ResourceKey key, Object... args) {
        this(state, null, key, args);
    }

    /**
     * Drops expectedType, which Gosu's exception stores.
     */
    public ParseException(IParserState state, IType expectedType, ResourceKey key, Object... args) {
        super(state, key, args);
    }
}
