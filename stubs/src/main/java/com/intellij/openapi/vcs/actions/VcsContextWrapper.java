// Stand-in for the platform's VcsContext over an action event: the event's selected files, read once.
package com.intellij.openapi.vcs.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Keeps only the selected files, read once when built; the platform's context also offers the
 * project and the place.
 */
public class VcsContextWrapper implements VcsContext {
    private final VirtualFile[] mySelectedFiles;

    private VcsContextWrapper(AnActionEvent event) {
        VirtualFile[] files = event.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
        if (files == null) {
            VirtualFile file = event.getData(CommonDataKeys.VIRTUAL_FILE);
            files = file == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{file};
        }
        mySelectedFiles = files;
    }

    public static VcsContext createCachedInstanceOn(AnActionEvent event) {
        return new VcsContextWrapper(event);
    }

    @Override
    public VirtualFile[] getSelectedFiles() {
        return mySelectedFiles;
    }
}
