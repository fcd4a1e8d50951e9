// Stand-in for the platform's exception helpers.
package gw.pl.util;

public class ExceptionUtil {
    /** The innermost cause of the exception. */
    public static Throwable findExceptionCause(Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }

    /** The first exception of the type in the chain of causes, or null. */
    public static <T extends Throwable> T findExceptionOfTypeInCausalityChain(Class<T> type, Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }

    public static RuntimeException throwUnchecked(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new RuntimeException(t);
    }
}
