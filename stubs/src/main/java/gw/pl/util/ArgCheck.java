// Stand-in for the platform's argument checks.
package gw.pl.util;

public class ArgCheck {
    public static void nonNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " cannot be null");
        }
    }
}
