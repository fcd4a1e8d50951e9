// Stand-in for the platform's view of the project's modules and their root models while configuring.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootModel;
import org.jetbrains.annotations.Nullable;

public interface ModulesProvider {
    Module[] getModules();

    @Nullable
    Module getModule(String name);

    @Nullable
    ModuleRootModel getRootModel(Module module);
}
