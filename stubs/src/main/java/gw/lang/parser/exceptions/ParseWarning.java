// Stand-in for a parse warning.
package gw.lang.parser.exceptions;

import gw.lang.parser.IParserState;
import gw.lang.parser.resources.ResourceKey;

public class ParseWarning extends ParseIssue {
    public ParseWarning(IParserState state, ResourceKey key, Object... args) {
        super(state, key, args);
    }
}
