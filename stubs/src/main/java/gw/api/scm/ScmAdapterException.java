// Stand-in for the source-control adapter's failure.
package gw.api.scm;

public class ScmAdapterException extends Exception {
}
