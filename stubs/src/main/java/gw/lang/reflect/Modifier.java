// Stand-in for the type system's modifier bits (same values as java.lang.reflect.Modifier).
package gw.lang.reflect;

public class Modifier {
    public static final int STATIC = java.lang.reflect.Modifier.STATIC;

    public static boolean isStatic(int mod) {
        return (mod & STATIC) != 0;
    }
}
