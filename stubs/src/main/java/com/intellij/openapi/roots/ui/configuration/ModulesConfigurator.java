// Stand-in for the platform's configurator of the project's modules: one ModuleEditor per module being edited, and
// the modules removed (with the other modules' dependencies on them), applied together.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.ui.Messages;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModulesConfigurator implements ModulesProvider {
    private final Project myProject;
    private final Map<Module, ModuleEditor> myEditors = new LinkedHashMap<>();
    private ModifiableModuleModel myModuleModel;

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

    /** Once the user agrees, the module goes from the project and the other modules' dependencies on it, on apply. */
    public boolean deleteModule(Module module) {
        if (Messages.showYesNoDialog(myProject, "Remove module '" + module.getName() + "' from the project?\nNo files will be deleted.",
                "Remove Module", Messages.getQuestionIcon()) != Messages.YES) {
            return false;
        }
        for (Module other : getModules()) {
            if (other != module && ModuleRootManager.getInstance(other).isDependsOn(module)) {
                ModifiableRootModel model = getModuleEditor(other).getModifiableRootModel();
                model.removeOrderEntry(model.findModuleOrderEntry(module));
            }
        }
        if (myModuleModel == null) {
            myModuleModel = ModuleManager.getInstance(myProject).getModifiableModel();
        }
        myModuleModel.disposeModule(module);
        return true;
    }

    /** Commits every edited module's root model, then the removal of modules. */
    public void apply() {
        for (ModuleEditor editor : myEditors.values()) {
            editor.apply();
        }
        myEditors.clear();
        if (myModuleModel != null) {
            myModuleModel.commit();
            myModuleModel = null;
        }
    }

    /** Drops every edited module's root model and the removals uncommitted. */
    public void dispose() {
        for (ModuleEditor editor : myEditors.values()) {
            editor.dispose();
        }
        myEditors.clear();
        myModuleModel = null;
    }
}
