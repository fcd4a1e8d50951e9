// Stand-in for the script runtime's Java type loader: answers Java classes by name.
package gw.internal.gosu.parser;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeLoaderBase;
import gw.lang.reflect.TypeSystem;

public class DefaultTypeLoader extends TypeLoaderBase {
    private static volatile DefaultTypeLoader INSTANCE;

    public DefaultTypeLoader() {
        super(TypeSystem.getExecutionEnvironment().getJreModule());
    }

    public static DefaultTypeLoader instance() {
        if (INSTANCE == null) {
            INSTANCE = new DefaultTypeLoader();
        }
        return INSTANCE;
    }

    public IType getType(String fullyQualifiedName) {
        Class<?> cls = loadClass(fullyQualifiedName);
        return cls == null ? null : JavaType.get(cls);
    }

    private static Class<?> loadClass(String name) {
        ClassLoader[] loaders = {Thread.currentThread().getContextClassLoader(), DefaultTypeLoader.class.getClassLoader()};
        for (ClassLoader loader : loaders) {
            if (loader == null) {
                continue;
            }
            try {
                return Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                // try the next loader; a nested class may be named with a dot
            }
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? loadClass(name.substring(0, dot) + '$' + name.substring(dot + 1), loaders) : null;
    }

    private static Class<?> loadClass(String name, ClassLoader[] loaders) {
        for (ClassLoader loader : loaders) {
            if (loader != null) {
                try {
                    return Class.forName(name, false, loader);
                } catch (ClassNotFoundException | LinkageError e) {
                    // try the next loader
                }
            }
        }
        return null;
    }
}
