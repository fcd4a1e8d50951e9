// Stand-in for the source-control adapter's failure.
package gw.api.scm;

public class ScmAdapterException extends Exception {
    public ScmAdapterException(String message) {
        super(message);
    }

    public ScmAdapterException(String message, Throwable cause) {
        super(message, cause);
    }
}
