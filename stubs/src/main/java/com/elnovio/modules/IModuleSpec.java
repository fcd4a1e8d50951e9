// Stand-in for the platform's module description: name, dependencies and source folders.
package com.elnovio.modules;

public interface IModuleSpec {
    String getName();

    String getFullyQualifiedName();

    IModuleDependencySpec[] getDependencies();

    IModuleSrcSpec[] getSources();
}
