// Stand-in for the platform's tool window manager: keeps the project's tool windows by id and tells listeners of changes.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ToolWindowManagerImpl extends ToolWindowManager {
    private final Project myProject;
    private final Map<String, ToolWindowImpl> myWindows = new LinkedHashMap<>();
    private final List<Runnable> myListeners = new CopyOnWriteArrayList<>();
    private String myActiveId;

    public ToolWindowManagerImpl(Project project) {
        myProject = project;
    }

    public Project getProject() {
        return myProject;
    }

    @Override
    public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor) {
        if (myWindows.containsKey(id)) {
            throw new IllegalArgumentException("tool window already registered: " + id);
        }
        ToolWindowImpl window = new ToolWindowImpl(this, id, canCloseContent, anchor);
        myWindows.put(id, window);
        fireChanged();
        return window;
    }

    @Override
    public ToolWindow getToolWindow(String id) {
        return myWindows.get(id);
    }

    @Override
    public String[] getToolWindowIds() {
        return myWindows.keySet().toArray(new String[0]);
    }

    /**
     * Here this stays the last activated id even after that window is hidden, while the platform's
     * reflects the window active now.
     */
    @Override
    public String getActiveToolWindowId() {
        return myActiveId;
    }

    @Override
    public void addToolWindowListener(Runnable listener) {
        myListeners.add(listener);
    }

    void activated(String id) {
        myActiveId = id;
        fireChanged();
    }

    void fireChanged() {
        for (Runnable listener : myListeners) {
            listener.run();
        }
    }
}
