// Stand-in for the type system's modifier bits (same values as java.lang.reflect.Modifier).
package gw.lang.reflect;

public class Modifier {
    public static final int PUBLIC = java.lang.reflect.Modifier.PUBLIC;
    public static final int PRIVATE = java.lang.reflect.Modifier.PRIVATE;
    public static final int PROTECTED = java.lang.reflect.Modifier.PROTECTED;
    public static final int STATIC = java.lang.reflect.Modifier.STATIC;
    public static final int FINAL = java.lang.reflect.Modifier.FINAL;
    public static final int ABSTRACT = java.lang.reflect.Modifier.ABSTRACT;

    public static boolean isStatic(int mod) {
        return (mod & STATIC) != 0;
    }

    public static boolean isFinal(int mod) {
        return (mod & FINAL) != 0;
    }

    public static boolean isPrivate(int mod) {
        return (mod & PRIVATE) != 0;
    }

    public static boolean isPublic(int mod) {
        return (mod & PUBLIC) != 0;
    }
}
