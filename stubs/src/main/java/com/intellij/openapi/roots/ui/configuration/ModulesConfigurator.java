// Stand-in for the platform's configurator of the project's modules: one ModuleEditor per module being edited.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModulesConfigurator implements ModulesProvider {
    private final Project myProject;
    private final Map<Module, ModuleEditor> myEditors = new LinkedHashMap<>();

    public ModulesConfigurator(Project project) {
        myProject = project;
    }

    public Project getProject() {
        return myProject;
    }

    public ModuleEditor getModuleEditor(Module module) {
        if (module == null || module.isDisposed()) {
            return null;
        }
        return myEditors.computeIfAbsent(module, ModuleEditor::new);
    }

    @Override
    public Module[] getModules() {
        return ModuleManager.getInstance(myProject).getModules();
    }

    @Override
    public Module getModule(String name) {
        return ModuleManager.getInstance(myProject).findModuleByName(name);
    }

    @Override
    public ModuleRootModel getRootModel(Module module) {
        ModuleEditor editor = myEditors.get(module);
        return editor != null ? editor.getModifiableRootModel() : ModuleRootManager.getInstance(module);
    }

    /** Commits every edited module's root model. */
    public void apply() {
        for (ModuleEditor editor : myEditors.values()) {
            editor.apply();
        }
        myEditors.clear();
    }

    /** Drops every edited module's root model uncommitted. */
    public void dispose() {
        for (ModuleEditor editor : myEditors.values()) {
            editor.dispose();
        }
        myEditors.clear();
    }
}
