// Stand-in for the platform's project helpers: finds the open project a file belongs to.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

public class ProjectUtil {
    /** The open project whose content or base directory holds the file; the only open project otherwise. */
    @Nullable
    public static Project guessProjectForFile(@Nullable VirtualFile file) {
        Project[] projects = openProjects();
        if (file != null) {
            for (Project project : projects) {
                if (project.isDisposed()) {
                    continue;
                }
                VirtualFile baseDir = project.getBaseDir();
                if (baseDir != null && VfsUtilCore.isAncestor(baseDir, file, false)) {
                    return project;
                }
                ProjectRootManager roots = project.getComponent(ProjectRootManager.class);
                if (roots != null && roots.getFileIndex().isInContent(file)) {
                    return project;
                }
            }
        }
        return projects.length == 1 ? projects[0] : null;
    }

    /** The project manager's open projects; without one, the project the host set in ProjectCoreUtil. */
    private static Project[] openProjects() {
        ProjectManager manager = ApplicationManager.getApplication() == null ? null
                : ApplicationManager.getApplication().getComponent(ProjectManager.class);
        if (manager != null) {
            return manager.getOpenProjects();
        }
        Project only = ProjectCoreUtil.theOnlyOpenProject();
        return only == null ? new Project[0] : new Project[]{only};
    }
}
