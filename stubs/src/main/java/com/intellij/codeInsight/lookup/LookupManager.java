// Stand-in for the host's completion-popup manager of a project: hides the active completion list, if any.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.WeakHashMap;
import javax.swing.JComponent;

public class LookupManager {
    private static final Map<Project, LookupManager> ourInstances = new WeakHashMap<>();

    private JComponent myActiveLookup;

    public static synchronized LookupManager getInstance(Project project) {
        return ourInstances.computeIfAbsent(project, p -> new LookupManager());
    }

    public void hideActiveLookup() {
        if (myActiveLookup != null) {
            myActiveLookup.setVisible(false);
            myActiveLookup = null;
        }
    }
}
