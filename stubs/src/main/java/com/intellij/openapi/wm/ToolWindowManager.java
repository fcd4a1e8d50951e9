// Stand-in for the platform's per-project registry of tool windows; a host may register its own manager as a project component.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ToolWindowManager {
    private static final Map<Project, ToolWindowManager> DEFAULTS = new WeakHashMap<>();

    /**
     * Unlike the platform, which requires a project, a null project also gets a default manager
     * here.
     */
    public static ToolWindowManager getInstance(Project project) {
        ToolWindowManager manager = project == null ? null : project.getComponent(ToolWindowManager.class);
        if (manager != null) {
            return manager;
        }
        synchronized (DEFAULTS) {
            return DEFAULTS.computeIfAbsent(project, ToolWindowManagerImpl::new);
        }
    }

    public abstract ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor);

    @Nullable
    public abstract ToolWindow getToolWindow(String id);

    public abstract String[] getToolWindowIds();

    @Nullable
    public abstract String getActiveToolWindowId();

    public abstract void addToolWindowListener(Runnable listener);
}
