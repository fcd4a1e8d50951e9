// Stand-in for the debugger manager of a project: holds its breakpoint manager.
package com.intellij.debugger;

import com.intellij.debugger.ui.breakpoints.BreakpointManager;
import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.WeakHashMap;

public class DebuggerManagerEx {
    private static final Map<Project, DebuggerManagerEx> ourInstances = new WeakHashMap<>();

    private final BreakpointManager myBreakpointManager;

    private DebuggerManagerEx(Project project) {
        myBreakpointManager = new BreakpointManager(project);
    }

    /**
     * Kept in a weak per-project map, where the platform fetches it as a project service.
     */
    public static synchronized DebuggerManagerEx getInstanceEx(Project project) {
        return ourInstances.computeIfAbsent(project, DebuggerManagerEx::new);
    }

    public BreakpointManager getBreakpointManager() {
        return myBreakpointManager;
    }
}
