// Stand-in for a script class type.
package gw.lang.reflect.gs;

import gw.lang.parser.exceptions.ParseResultsException;

public interface IGosuClass extends gw.lang.reflect.IFileBasedType {
    boolean isAnonymous();

    /** The errors and warnings of the last parse, or null when it had none. */
    ParseResultsException getParseResultsException();
}
