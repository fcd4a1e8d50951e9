// Stand-in for the platform's version control view of an action's context (its selected files).
package com.intellij.openapi.vcs.actions;

import com.intellij.openapi.vfs.VirtualFile;

public interface VcsContext {
    VirtualFile[] getSelectedFiles();
}
