// Stand-in for the script plug-in's per-project loader state.
package gw.plugin.ij.core;

import com.intellij.openapi.project.Project;

public class PluginLoaderUtil {
    private final Project _project;

    private PluginLoaderUtil(Project project) {
        _project = project;
    }

    public static PluginLoaderUtil getFrom(Project project) {
        return new PluginLoaderUtil(project);
    }

    /** True when the project was started in shadow mode (GW_SHADOW_MODE is "true"). */
    public boolean isShadowMode() {
        return Boolean.parseBoolean(_project.getUserData(IjProject.GW_SHADOW_MODE));
    }
}
