// Stand-in for the platform's local file system: the environment's "file" file system when it is one of these,
// else a shared writable LocalFileSystemImpl (a host should create its core environment with LocalFileSystemImpl).
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.impl.local.LocalFileSystemImpl;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public abstract class LocalFileSystem extends CoreLocalFileSystem {
    public static final String PROTOCOL = StandardFileSystems.FILE_PROTOCOL;
    public static final String PROTOCOL_PREFIX = StandardFileSystems.FILE_PROTOCOL_PREFIX;

    private static LocalFileSystem ourShared;

    public static synchronized LocalFileSystem getInstance() {
        if (ApplicationManager.getApplication() != null) {
            VirtualFileSystem fs = VirtualFileManager.getInstance().getFileSystem(PROTOCOL);
            if (fs instanceof LocalFileSystem) {
                return (LocalFileSystem) fs;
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
}
