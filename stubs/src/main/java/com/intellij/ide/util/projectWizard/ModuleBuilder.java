// Stand-in for the host's module builder base: name, module file and content root of the module being created.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.module.ModuleWithNameAlreadyExists;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import java.io.File;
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

    // Adds the content root (made on disk when missing) to the module's roots.
    protected ContentEntry doAddContentEntry(ModifiableRootModel modifiableRootModel) {
        String path = getContentEntryPath();
        if (path == null) {
            return null;
        }
        new File(path).mkdirs();
        VirtualFile root = VirtualFileManager.getInstance()
                .refreshAndFindFileByUrl(VfsUtilCore.pathToUrl(path.replace(File.separatorChar, '/')));
        return root == null ? null : modifiableRootModel.addContentEntry(root);
    }

    // Creates the module in the project, sets up its roots and commits (the caller holds the write action).
    public Module createAndCommitIfNeeded(Project project, ModifiableModuleModel model, boolean runFromProjectWizard)
            throws ConfigurationException, ModuleWithNameAlreadyExists {
        ModifiableModuleModel moduleModel = model != null ? model : ModuleManager.getInstance(project).getModifiableModel();
        String filePath = getModuleFilePath() != null ? getModuleFilePath()
                : getContentEntryPath() + File.separator + getName() + ".iml";
        Module module = moduleModel.newModule(filePath, getModuleType().getId());
        if (getName() != null && !getName().equals(module.getName())) {
            moduleModel.renameModule(module, getName());
        }
        ModifiableRootModel rootModel = ModuleRootManager.getInstance(module).getModifiableModel();
        setupRootModel(rootModel);
        rootModel.commit();
        if (model == null) {
            moduleModel.commit();
        }
        return module;
    }

    public ModuleWizardStep[] createWizardSteps(WizardContext wizardContext, ModulesProvider modulesProvider) {
        return new ModuleWizardStep[0];
    }

    public ModuleWizardStep modifySettingsStep(SettingsStep settingsStep) {
        return null;
    }

    /**
     * Gives the class's simple name, whereas the platform's ModuleBuilder takes its description
     * from the module type.
     */
    public String getDescription() {
        return getPresentableName();
    }

    /**
     * The class's simple name stands in here, where the platform's ModuleBuilder shows the module
     * type's name.
     */
    public String getPresentableName() {
        return getClass().getSimpleName();
    }

    /**
     * The class's full name, unlike the platform's ModuleBuilder, whose builder id is its module
     * type's id.
     */
    public String getBuilderId() {
        return getClass().getName();
    }
}
