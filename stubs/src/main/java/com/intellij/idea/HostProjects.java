// The host's project manager: the one project the host opened, and the listeners told when it opens and closes.
package com.intellij.idea;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.project.VetoableProjectManagerListener;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class HostProjects extends ProjectManager {
    private final Project myProject;
    private final List<ProjectManagerListener> myListeners = new CopyOnWriteArrayList<>();

    HostProjects(Project project) {
        myProject = project;
    }

    /** Tells the listeners the project is open (called once the host has started it). */
    void opened() {
        for (ProjectManagerListener listener : myListeners) {
            listener.projectOpened(myProject);
        }
    }

    @Override
    public Project[] getOpenProjects() {
        return new Project[]{myProject};
    }

    @Override
    public Project getDefaultProject() {
        // Returns the open project itself, where the platform keeps a separate default project
        // used as a template.
        return myProject;
    }

    @Override
    public boolean closeProject(Project project) {
        // Only notifies listeners, without disposing the project or asking vetoable listeners,
        // unlike the platform's manager.
        if (project != myProject) {
            return false;
        }
        for (ProjectManagerListener listener : myListeners) {
            listener.projectClosed(project);
        }
        return true;
    }

    @Override
    public Project createProject(String name, String path) {
        throw new UnsupportedOperationException("the host opens one project");
    }

    @Override
    public Project loadAndOpenProject(String path) {
        throw new UnsupportedOperationException("the host opens one project");
    }

    @Override
    public void reloadProject(Project project) {
    }

    @Override
    public void addProjectManagerListener(ProjectManagerListener listener) {
        myListeners.add(listener);
    }

    @Override
    public void addProjectManagerListener(ProjectManagerListener listener, Disposable parent) {
        myListeners.add(listener);
        Disposer.register(parent, () -> myListeners.remove(listener));
    }

    @Override
    public void addProjectManagerListener(Project project, ProjectManagerListener listener) {
        myListeners.add(listener);
    }

    @Override
    public void addProjectManagerListener(VetoableProjectManagerListener listener) {
        myListeners.add(listener);
    }

    @Override
    public void removeProjectManagerListener(ProjectManagerListener listener) {
        myListeners.remove(listener);
    }

    @Override
    public void removeProjectManagerListener(Project project, ProjectManagerListener listener) {
        myListeners.remove(listener);
    }

    @Override
    public void removeProjectManagerListener(VetoableProjectManagerListener listener) {
        myListeners.remove(listener);
    }
}
