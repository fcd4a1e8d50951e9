// Stand-in for the platform's cache of boxed ints.
package gw.pl.util;

public class StaticInt {
    public static Integer get(int value) {
        return Integer.valueOf(value);
    }
}
