// Stand-in for the host's module builder base: name, module file and content root of the module being created.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;

public abstract class ModuleBuilder {
    private String myName;
    private String myModuleFilePath;
    private String myContentEntryPath;

    public abstract void setupRootModel(ModifiableRootModel modifiableRootModel) throws ConfigurationException;

    public abstract ModuleType getModuleType();

    public String getName() {
        return myName;
    }

    public void setName(String name) {
        myName = name;
    }

    public String getModuleFilePath() {
        return myModuleFilePath;
    }

    public void setModuleFilePath(String path) {
        myModuleFilePath = path;
    }

    public String getContentEntryPath() {
        return myContentEntryPath;
    }

    public void setContentEntryPath(String moduleRootPath) {
        myContentEntryPath = moduleRootPath;
    }

    public ModuleWizardStep[] createWizardSteps(WizardContext wizardContext, ModulesProvider modulesProvider) {
        return new ModuleWizardStep[0];
    }

    public ModuleWizardStep modifySettingsStep(SettingsStep settingsStep) {
        return null;
    }

    public String getDescription() {
        return getPresentableName();
    }

    public String getPresentableName() {
        return getClass().getSimpleName();
    }

    public String getBuilderId() {
        return getClass().getName();
    }
}
