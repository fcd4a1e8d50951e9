// Stand-in for the host's project view pane: the tree of project files, rebuilt on request.
package com.intellij.ide.projectView.impl;

import com.intellij.openapi.project.Project;

public abstract class AbstractProjectViewPane {
    protected final Project myProject;

    protected AbstractProjectViewPane(Project project) {
        myProject = project;
    }

    public abstract void updateFromRoot(boolean restoreExpandedPaths);
}
