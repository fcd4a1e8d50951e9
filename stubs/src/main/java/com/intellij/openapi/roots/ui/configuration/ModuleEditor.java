// Stand-in for the platform's module settings editor: holds the module's modifiable root model while editing.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;

public class ModuleEditor {
    private final Module myModule;
    private ModifiableRootModel myModifiableRootModel;

    public ModuleEditor(Module module) {
        myModule = module;
    }

    public Module getModule() {
        return myModule;
    }

    public ModifiableRootModel getModifiableRootModel() {
        if (myModifiableRootModel == null) {
            myModifiableRootModel = ModuleRootManager.getInstance(myModule).getModifiableModel();
        }
        return myModifiableRootModel;
    }

    /**
     * This stub returns the plain model, whereas the platform class wraps it in a proxy.
     */
    public ModifiableRootModel getModifiableRootModelProxy() {
        return getModifiableRootModel();
    }

    /** Commits the edited root model, if any. */
    public void apply() {
        if (myModifiableRootModel != null) {
            myModifiableRootModel.commit();
            myModifiableRootModel = null;
        }
    }

    public void dispose() {
        if (myModifiableRootModel != null) {
            myModifiableRootModel.dispose();
            myModifiableRootModel = null;
        }
    }
}
