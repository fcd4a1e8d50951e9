// Stand-in for a contributor the script plug-in calls around type-system start-up and shutdown.
package gw.plugin.ij.core;

import com.intellij.openapi.project.Project;

public interface ITypeSystemStartupContributor {
    /** Null when the contributor takes part for the project, else the reason it does not. */
    String accepts(Project project);

    void beforeTypesystemStartup(Project project) throws Exception;

    void afterTypesystemStartup(Project project) throws Exception;

    void afterPluginShutdown(Project project);
}
