// Stand-in for the runtime's exception helpers.
package gw.util;

public class GosuExceptionUtil {
    /** Throws the exception as it is (checked ones unchecked); declared to return one so callers can "throw" it. */
    public static RuntimeException forceThrow(Throwable t) {
        GosuExceptionUtil.<RuntimeException>sneaky(t);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
