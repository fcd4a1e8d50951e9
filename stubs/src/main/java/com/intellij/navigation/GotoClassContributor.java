// Stand-in for the host's "Go to Class" contributor extension: names and items it offers, and their qualified names.
package com.intellij.navigation;

import com.intellij.openapi.project.Project;

public interface GotoClassContributor {
    String[] getNames(Project project, boolean includeNonProjectItems);

    NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems);

    String getQualifiedName(NavigationItem item);

    String getQualifiedNameSeparator();
}
