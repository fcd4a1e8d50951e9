// Stand-in for a parse issue: message key, arguments, position and the element it is on.
package gw.lang.parser.exceptions;

import gw.lang.parser.IParseIssue;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.IParserState;
import gw.lang.parser.resources.Res;
import gw.lang.parser.resources.ResourceKey;

public abstract class ParseIssue extends Exception implements IParseIssue {
    private final IParserState _state;
    private final ResourceKey _key;
    private final Object[] _args;
    private IParsedElement _source;

    protected ParseIssue(IParserState state, ResourceKey key, Object... args) {
        super(Res.get(key, args));
        _state = state;
        _key = key;
        _args = args;
    }

    public ResourceKey getMessageKey() {
        return _key;
    }

    public Object[] getMessageArgs() {
        return _args;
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

    public int getTokenEnd() {
        return _state == null ? 0 : _state.getTokenEnd();
    }

    public int getLine() {
        return _state == null ? 0 : _state.getLineNumber();
    }

    public String getUIMessage() {
        return getMessage();
    }
}
