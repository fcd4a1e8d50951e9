// Stand-in for a parse issue: message key, position and the element it is on.
package gw.lang.parser.exceptions;

import gw.lang.parser.IParseIssue;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.IParserState;
import gw.lang.parser.resources.Res;
import gw.lang.parser.resources.ResourceKey;

public abstract class ParseIssue extends Exception implements IParseIssue {
    private final IParserState _state;
    private final ResourceKey _key;
    private IParsedElement _source;

    protected ParseIssue(IParserState state, ResourceKey key, Object... args) {
        super(Res.get(key, args));
        _state = state;
        _key = key;
    }

    public ResourceKey getMessageKey() {
        return _key;
    }

    public IParsedElement getSource() {
        return _source;
    }

    public void setSource(IParsedElement source) {
        _source = source;
    }

    public int getTokenStart() {
        return _state == null ? 0 : _state.getTokenStart();
    }

    public int getLine() {
        return _state == null ? 0 : _state.getLineNumber();
    }

    public String getUIMessage() {
        return getMessage();
    }
}
