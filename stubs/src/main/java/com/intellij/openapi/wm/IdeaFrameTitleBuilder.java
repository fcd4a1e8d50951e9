// Stand-in for the platform's builder of the main frame's title from the project and file.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public class IdeaFrameTitleBuilder {
    public String getProjectTitle(Project project) {
        String basePath = project.getBasePath();
        return basePath == null ? project.getName() : project.getName() + " - [" + basePath + "]";
    }
}
