// Stand-in for the platform's "Modules" page of the project structure settings, one per project.
package com.intellij.openapi.roots.ui.configuration.projectRoot;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.ModulesConfigurator;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Instances are kept in a static map with weak keys, one per project, and built on first request,
 * not taken from the project's services as on the platform; an entry can vanish once its project
 * is no longer reachable.
 */
public class ModuleStructureConfigurable {
    private static final Map<Project, ModuleStructureConfigurable> INSTANCES = new WeakHashMap<>();

    private final StructureConfigurableContext myContext;

    public ModuleStructureConfigurable(Project project) {
        myContext = new StructureConfigurableContext(project, new ModulesConfigurator(project));
    }

    public static synchronized ModuleStructureConfigurable getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, ModuleStructureConfigurable::new);
    }

    public StructureConfigurableContext getContext() {
        return myContext;
    }
}
