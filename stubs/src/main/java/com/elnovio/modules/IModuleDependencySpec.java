// Stand-in for the platform's module dependency description.
package com.elnovio.modules;

public interface IModuleDependencySpec {
    /** The name of the module depended on. */
    String getValue();

    String getScope();

    boolean isShouldExport();
}
