// Stand-in for the platform's version control view of an action's context (project and selected files).
package com.intellij.openapi.vcs.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

public interface VcsContext {
    @Nullable
    Project getProject();

    VirtualFile[] getSelectedFiles();
}
