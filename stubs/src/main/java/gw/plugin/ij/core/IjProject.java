// Stand-in for the script plug-in's project wrapper (the user-data keys it keeps on the project).
package gw.plugin.ij.core;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import gw.lang.reflect.module.IProject;

public class IjProject implements IProject {
    public static final Key<String> GW_SHADOW_MODE = Key.create("GW_SHADOW_MODE");

    private final Project _project;

    public IjProject(Project project) {
        _project = project;
    }

    public Object getNativeProject() {
        return _project;
    }
}
