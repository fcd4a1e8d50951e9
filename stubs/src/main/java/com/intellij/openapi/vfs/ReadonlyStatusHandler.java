// Stand-in for the platform's check that files may be edited: files that can't be written are reported as read-only.
package com.intellij.openapi.vfs;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReadonlyStatusHandler {
    private static final ReadonlyStatusHandler INSTANCE = new ReadonlyStatusHandler();

    public static ReadonlyStatusHandler getInstance(Project project) {
        ReadonlyStatusHandler handler = project == null ? null : project.getComponent(ReadonlyStatusHandler.class);
        return handler != null ? handler : INSTANCE;
    }

    public static boolean ensureFilesWritable(Project project, VirtualFile... files) {
        return !getInstance(project).ensureFilesWritable(files).hasReadonlyFiles();
    }

    /**
     * Only reports files that cannot be written; unlike the platform's handler, it never tries to
     * make them writable or asks the user.
     */
    public OperationStatus ensureFilesWritable(VirtualFile... files) {
        List<VirtualFile> readonly = new ArrayList<>();
        for (VirtualFile file : files) {
            if (file != null && file.isValid() && !file.isWritable()) {
                readonly.add(file);
            }
        }
        return new OperationStatus(readonly.toArray(VirtualFile.EMPTY_ARRAY));
    }

    public OperationStatus ensureFilesWritable(Collection<VirtualFile> files) {
        return ensureFilesWritable(files.toArray(VirtualFile.EMPTY_ARRAY));
    }

    public static class OperationStatus {
        private final VirtualFile[] myReadonlyFiles;

        public OperationStatus(VirtualFile[] readonlyFiles) {
            myReadonlyFiles = readonlyFiles;
        }

        public VirtualFile[] getReadonlyFiles() {
            return myReadonlyFiles;
        }

        public boolean hasReadonlyFiles() {
            return myReadonlyFiles.length > 0;
        }
    }
}
