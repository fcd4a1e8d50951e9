// Stand-in for the exception carrying a parse's errors and warnings.
package gw.lang.parser.exceptions;

import gw.lang.parser.IParseIssue;
import gw.lang.parser.IParsedElement;

import java.util.ArrayList;
import java.util.List;

public class ParseResultsException extends Exception {
    private final List<IParseIssue> _errors;
    private final List<IParseIssue> _warnings;

    /**
     * Ignores the element, which Gosu's exception keeps and returns from getParsedElement().
     */
    public ParseResultsException(IParsedElement element, List<IParseIssue> errors, List<IParseIssue> warnings) {
        super(errors.isEmpty() ? "Parse warnings" : errors.get(0).getUIMessage());
        _errors = new ArrayList<>(errors);
        _warnings = new ArrayList<>(warnings);
    }

    public List<IParseIssue> getParseExceptions() {
        return _errors;
    }

    public List<IParseIssue> getParseWarnings() {
        return _warnings;
    }

    public boolean hasParseExceptions() {
        return !_errors.isEmpty();
    }
}
