// Stand-in for the platform's local file system: the environment's "file" file system when it is one of these
// (a host should create its core environment with LocalFileSystemImpl, which can write), else lookups go through
// the environment's own local file system, and without an environment through a shared LocalFileSystemImpl.
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.impl.local.LocalFileSystemImpl;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public abstract class LocalFileSystem extends CoreLocalFileSystem {
    public static final String PROTOCOL = StandardFileSystems.FILE_PROTOCOL;
    private static LocalFileSystem ourShared;
    private static EnvironmentFileSystem ourEnvironmentView;

    public static synchronized LocalFileSystem getInstance() {
        if (ApplicationManager.getApplication() != null) {
            VirtualFileSystem fs = VirtualFileManager.getInstance().getFileSystem(PROTOCOL);
            if (fs instanceof LocalFileSystem) {
                return (LocalFileSystem) fs;
            }
            if (fs != null) {
                if (ourEnvironmentView == null || ourEnvironmentView.myDelegate != fs) {
                    ourEnvironmentView = new EnvironmentFileSystem(fs);
                }
                return ourEnvironmentView;
            }
        }
        if (ourShared == null) {
            ourShared = new LocalFileSystemImpl();
        }
        return ourShared;
    }

    @Nullable
    public VirtualFile refreshAndFindFileByIoFile(File file) {
        return findFileByIoFile(file);
    }

    public boolean exists(VirtualFile file) {
        return file != null && new File(file.getPath()).exists();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /** Finds files through the environment's own local file system, so they are the ones its documents use. */
    private static final class EnvironmentFileSystem extends LocalFileSystem {
        private final VirtualFileSystem myDelegate;

        EnvironmentFileSystem(VirtualFileSystem delegate) {
            myDelegate = delegate;
        }

        @Override
        public VirtualFile findFileByPath(String path) {
            return myDelegate.findFileByPath(path);
        }

        @Override
        public VirtualFile findFileByIoFile(File file) {
            return myDelegate.findFileByPath(file.getAbsolutePath().replace(File.separatorChar, '/'));
        }

        @Override
        public VirtualFile refreshAndFindFileByPath(String path) {
            return myDelegate.refreshAndFindFileByPath(path);
        }

        @Override
        public boolean isReadOnly() {
            return myDelegate.isReadOnly();
        }
    }
}
