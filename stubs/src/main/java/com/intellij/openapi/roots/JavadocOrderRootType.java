// Stand-in for the platform's Javadoc root kind of libraries and SDKs (one shared instance).
package com.intellij.openapi.roots;

public class JavadocOrderRootType extends PersistentOrderRootType {
    private static JavadocOrderRootType ourInstance;

    public JavadocOrderRootType() {
        super("JAVADOC", "javadocPath", "javadoc-paths", "javadocRootType");
    }

    public static synchronized OrderRootType getInstance() {
        if (ourInstance == null) {
            ourInstance = new JavadocOrderRootType();
        }
        return ourInstance;
    }
}
