// Stand-in for the host's quick-documentation service of a project; the host here shows no doc popups.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.WeakHashMap;

public class DocumentationManager {
    private static final Map<Project, DocumentationManager> ourInstances = new WeakHashMap<>();

    protected DocumentationManager(Project project) {
    }

    public static synchronized DocumentationManager getInstance(Project project) {
        return ourInstances.computeIfAbsent(project, DocumentationManager::new);
    }
}
