// Stand-in for the platform's shared state of the project structure settings (its modules configurator).
package com.intellij.openapi.roots.ui.configuration.projectRoot;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.ModulesConfigurator;

/**
 * Holds only the project and a modules configurator, whereas the platform's context also carries
 * the project's library tables and the dependency analyzer.
 */
public class StructureConfigurableContext {
    private final Project myProject;
    private final ModulesConfigurator myModulesConfigurator;

    public StructureConfigurableContext(Project project, ModulesConfigurator modulesConfigurator) {
        myProject = project;
        myModulesConfigurator = modulesConfigurator;
    }

    public Project getProject() {
        return myProject;
    }

    public ModulesConfigurator getModulesConfigurator() {
        return myModulesConfigurator;
    }
}
