// Stand-in for the platform's converter of external class names (as written in configuration) to loaded classes.
package com.elnovio.pl.system.entity.external;

public class ExternalClassConverterImpl {
    private static volatile ExternalClassConverterImpl _instance;

    public static void init() {
        _instance = new ExternalClassConverterImpl();
    }

    public static ExternalClassConverterImpl getInstance() {
        return _instance;
    }

    /** The class for {@code className} ('$' or '.' before nested class names), or null when it can't be loaded. */
    public Class<?> toClass(String className) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        String name = className;
        while (true) {
            try {
                return Class.forName(name, false, loader != null ? loader : getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                int dot = name.lastIndexOf('.');
                if (dot < 0) {
                    return null;
                }
                name = name.substring(0, dot) + '$' + name.substring(dot + 1);
            }
        }
    }
}
