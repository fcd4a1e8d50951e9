// Stand-in for the host's project view: one per project, holding the pane the host shows the project's files in.
package com.intellij.ide.projectView;

import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.WeakHashMap;

public class ProjectView {
    private static final Map<Project, ProjectView> ourViews = new WeakHashMap<>();

    private AbstractProjectViewPane myCurrentPane;

    public static synchronized ProjectView getInstance(Project project) {
        return ourViews.computeIfAbsent(project, p -> new ProjectView());
    }

    public AbstractProjectViewPane getCurrentProjectViewPane() {
        return myCurrentPane;
    }
}
