// Stand-in for the platform's VFS refresh queue: refreshes the given files, then runs the follow-up.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

public class RefreshQueue {
    private static final RefreshQueue INSTANCE = new RefreshQueue();

    public static RefreshQueue getInstance() {
        return INSTANCE;
    }

    public void refresh(boolean async, boolean recursive, @Nullable Runnable finishRunnable, VirtualFile... files) {
        for (VirtualFile file : files) {
            if (file != null) {
                file.refresh(false, recursive);
            }
        }
        if (finishRunnable != null) {
            finishRunnable.run();
        }
    }
}
