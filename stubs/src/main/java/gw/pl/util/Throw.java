// Stand-in for the platform's argument assertions.
package gw.pl.util;

public class Throw {
    /** Throws IllegalArgumentException with the message when one is given (non-null). */
    public static void illegalArgumentUnless(String messageIfIllegal) {
        if (messageIfIllegal != null) {
            throw new IllegalArgumentException(messageIfIllegal);
        }
    }
}
