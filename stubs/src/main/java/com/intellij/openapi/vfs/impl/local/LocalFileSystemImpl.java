// Stand-in for the platform's local file system implementation: real files on disk that can be created, written,
// renamed, moved and deleted, with the VFS events for each change.
package com.intellij.openapi.vfs.impl.local;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LocalFileSystemImpl extends LocalFileSystem {
    @Override
    public VirtualFile findFileByIoFile(File file) {
        File absolute = file.getAbsoluteFile();
        return absolute.exists() ? new LocalFile(FileUtil.toCanonicalPath(absolute.getPath())) : null;
    }

    @Override
    public VirtualFile findFileByPath(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        return findFileByIoFile(new File(FileUtil.toSystemDependentName(path)));
    }

    @Override
    public VirtualFile refreshAndFindFileByPath(String path) {
        return findFileByPath(path);
    }

    @Override
    public void refresh(boolean asynchronous) {
    }

    private static File io(VirtualFile file) {
        return new File(FileUtil.toSystemDependentName(file.getPath()));
    }

    @Override
    public VirtualFile createChildFile(Object requestor, VirtualFile parent, String name) throws IOException {
        File file = new File(io(parent), name);
        if (!file.createNewFile() && !file.isFile()) {
            throw new IOException("Cannot create file " + file);
        }
        VirtualFile child = findFileByIoFile(file);
        fireFileCreated(requestor, child);
        return child;
    }

    @Override
    public VirtualFile createChildDirectory(Object requestor, VirtualFile parent, String name) throws IOException {
        File dir = new File(io(parent), name);
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create directory " + dir);
        }
        VirtualFile child = findFileByIoFile(dir);
        fireFileCreated(requestor, child);
        return child;
    }

    @Override
    protected void deleteFile(Object requestor, VirtualFile file) throws IOException {
        fireBeforeFileDeletion(requestor, file);
        VirtualFile parent = file.getParent();
        if (!FileUtil.delete(io(file))) {
            throw new IOException("Cannot delete " + file.getPath());
        }
        fireFileDeleted(requestor, file, file.getName(), parent);
    }

    @Override
    protected void renameFile(Object requestor, VirtualFile file, String newName) throws IOException {
        String oldName = file.getName();
        fireBeforePropertyChange(requestor, file, VirtualFile.PROP_NAME, oldName, newName);
        File target = new File(io(file).getParentFile(), newName);
        Files.move(io(file).toPath(), target.toPath());
        ((LocalFile) file).myPath = FileUtil.toSystemIndependentName(target.getPath());
        firePropertyChanged(requestor, file, VirtualFile.PROP_NAME, oldName, newName);
    }

    @Override
    protected void moveFile(Object requestor, VirtualFile file, VirtualFile newParent) throws IOException {
        VirtualFile oldParent = file.getParent();
        fireBeforeFileMovement(requestor, file, newParent);
        File target = new File(io(newParent), file.getName());
        Files.move(io(file).toPath(), target.toPath());
        ((LocalFile) file).myPath = FileUtil.toSystemIndependentName(target.getPath());
        fireFileMoved(requestor, file, oldParent);
    }

    @Override
    public VirtualFile copyFile(Object requestor, VirtualFile file, VirtualFile newParent, String copyName) throws IOException {
        File target = new File(io(newParent), copyName);
        if (file.isDirectory()) {
            FileUtil.copyDir(io(file), target);
        } else {
            Files.copy(io(file).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        VirtualFile copy = findFileByIoFile(target);
        fireFileCopied(requestor, file, copy);
        return copy;
    }

    /** A file on disk, identified by its system-independent path. */
    private final class LocalFile extends VirtualFile {
        private String myPath;
        private long myStamp = System.nanoTime();

        LocalFile(String path) {
            myPath = FileUtil.toSystemIndependentName(path);
        }

        private File file() {
            return new File(FileUtil.toSystemDependentName(myPath));
        }

        @Override
        public String getName() {
            String name = file().getName();
            return name.isEmpty() ? myPath : name;
        }

        @Override
        public VirtualFileSystem getFileSystem() {
            return LocalFileSystemImpl.this;
        }

        @Override
        public String getPath() {
            return myPath;
        }

        @Override
        public boolean isWritable() {
            return file().canWrite();
        }

        @Override
        public boolean isDirectory() {
            return file().isDirectory();
        }

        @Override
        public boolean isValid() {
            return file().exists();
        }

        @Override
        public VirtualFile getParent() {
            File parent = file().getParentFile();
            return parent == null ? null : new LocalFile(parent.getPath());
        }

        @Override
        public VirtualFile[] getChildren() {
            File[] files = file().listFiles();
            if (files == null) {
                return VirtualFile.EMPTY_ARRAY;
            }
            VirtualFile[] children = new VirtualFile[files.length];
            for (int i = 0; i < files.length; i++) {
                children[i] = new LocalFile(files[i].getPath());
            }
            return children;
        }

        @Override
        public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException {
            fireBeforeContentsChange(requestor, this);
            long oldStamp = myStamp;
            return new BufferedOutputStream(new FileOutputStream(file())) {
                @Override
                public void close() throws IOException {
                    super.close();
                    myStamp = newModificationStamp > 0 ? newModificationStamp : System.nanoTime();
                    if (newTimeStamp > 0) {
                        file().setLastModified(newTimeStamp);
                    }
                    fireContentsChanged(requestor, LocalFile.this, oldStamp);
                }
            };
        }

        @Override
        public byte[] contentsToByteArray() throws IOException {
            return Files.readAllBytes(file().toPath());
        }

        @Override
        public long getModificationStamp() {
            return myStamp;
        }

        @Override
        public long getTimeStamp() {
            return file().lastModified();
        }

        @Override
        public long getLength() {
            return file().length();
        }

        @Override
        public void refresh(boolean asynchronous, boolean recursive, Runnable postRunnable) {
            if (postRunnable != null) {
                postRunnable.run();
            }
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return new FileInputStream(file());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof LocalFile && ((LocalFile) o).myPath.equals(myPath);
        }

        @Override
        public int hashCode() {
            return myPath.hashCode();
        }
    }
}
