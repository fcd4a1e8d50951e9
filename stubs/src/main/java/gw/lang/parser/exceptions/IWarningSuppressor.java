// Stand-in for a suppressor of parse warnings.
package gw.lang.parser.exceptions;

public interface IWarningSuppressor {
    boolean isSuppressed(String warningCode);
}
