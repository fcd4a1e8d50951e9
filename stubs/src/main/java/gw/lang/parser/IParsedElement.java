// Stand-in for a parsed script element: its parse-tree location, parent and parse issues.
package gw.lang.parser;

import gw.lang.parser.exceptions.ParseException;
import gw.lang.parser.exceptions.ParseWarning;
import gw.lang.parser.resources.ResourceKey;
import gw.lang.reflect.gs.IGosuClass;

public interface IParsedElement {
    IParseTree getLocation();

    IParsedElement getParent();

    IGosuClass getGosuClass();

    void addParseException(ResourceKey key, Object... args);

    void addParseException(ParseException exception);

    void addParseWarning(ParseWarning warning);

    void clearParseExceptions();

    /** True when the suppressor silences warnings on this element or one of its parents. */
    boolean isSuppressed(gw.lang.parser.exceptions.IWarningSuppressor suppressor);
}
