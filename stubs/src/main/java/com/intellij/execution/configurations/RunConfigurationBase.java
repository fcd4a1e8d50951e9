// Stand-in for the host's run configuration base: a named configuration of a project that carries user data.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

public abstract class RunConfigurationBase extends UserDataHolderBase {
    private String myName;

    protected RunConfigurationBase(Project project, String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }

    public void setName(String name) {
        myName = name;
    }
}
