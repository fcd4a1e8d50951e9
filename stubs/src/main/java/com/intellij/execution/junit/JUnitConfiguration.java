// Stand-in for the host's JUnit run configuration: the test class to run and the modules it runs in.
package com.intellij.execution.junit;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public class JUnitConfiguration extends RunConfigurationBase {
    private String myRunClass;
    private Module[] myModules = new Module[0];

    public JUnitConfiguration(String name, Project project) {
        super(project, name);
    }

    public String getRunClass() {
        return myRunClass;
    }

    public void setRunClass(String runClass) {
        myRunClass = runClass;
    }

    public Module[] getModules() {
        return myModules;
    }

    public void setModules(Module... modules) {
        myModules = modules;
    }
}
