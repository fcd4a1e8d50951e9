// Stand-in for the platform's local file system implementation: real files on disk that can be created, written,
// renamed, moved and deleted, with the VFS events for each change, and refreshed from what other programs changed.
package com.intellij.openapi.vfs.impl.local;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalFileSystemImpl extends LocalFileSystem {
    // one file object per path, so user data (a file's document) is kept across lookups; a renamed or moved file keeps
    // its object (the file is its own identity, so maps of open editors still find it)
    private final Map<String, LocalFile> myFiles = new HashMap<>();

    @Override
    public VirtualFile findFileByIoFile(File file) {
        return file.getAbsoluteFile().exists() ? cached(file) : null;
    }

    /** The cache key of a file: its absolute, canonical path with '/' separators. */
    private static String key(File file) {
        return FileUtil.toSystemIndependentName(FileUtil.toCanonicalPath(file.getAbsolutePath()));
    }

    private boolean isCached(File file) {
        synchronized (myFiles) {
            return myFiles.containsKey(key(file));
        }
    }

    private LocalFile cached(File file) {
        synchronized (myFiles) {
            return myFiles.computeIfAbsent(key(file), p -> new LocalFile(p).seen());
        }
    }

    /** Forgets (to == null) or re-keys the file at a path and the files under it. */
    private void moved(String from, String to) {
        synchronized (myFiles) {
            for (String path : new ArrayList<>(myFiles.keySet())) {
                if (path.equals(from) || path.startsWith(from + "/")) {
                    LocalFile file = myFiles.remove(path);
                    if (to != null) {
                        file.myPath = to + path.substring(from.length());
                        myFiles.put(file.myPath, file);
                    }
                }
            }
        }
    }

    @Override
    public VirtualFile findFileByPath(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        return findFileByIoFile(new File(FileUtil.toSystemDependentName(path)));
    }

    /** A file written on disk since its folder was listed is reported as created, else as changed when it changed. */
    @Override
    public VirtualFile refreshAndFindFileByPath(String path) {
        boolean known = path != null && !path.isEmpty() && isCached(new File(FileUtil.toSystemDependentName(path)));
        VirtualFile file = findFileByPath(path);
        if (file != null && (!known || !((LocalFile) file).myReported) && file.getParent() != null
                && ((LocalFile) file.getParent()).myListed) {
            ((LocalFile) file).myReported = true;
            fireFileCreated(null, file);
        } else if (file != null) {
            refreshFile((LocalFile) file);
        }
        return file;
    }

    @Override
    public VirtualFile refreshAndFindFileByIoFile(File file) {
        return refreshAndFindFileByPath(file.getAbsolutePath());
    }

    /** A file changed on disk since the file system last saw it is reported as changed (by no requestor). */
    private void refreshFile(LocalFile file) {
        File io = file.file();
        if (io.isFile() && (io.lastModified() != file.mySeenTime || io.length() != file.mySeenLength)) {
            long oldStamp = file.myStamp;
            fireBeforeContentsChange(null, file);
            file.seen().myStamp = System.nanoTime();
            fireContentsChanged(null, file, oldStamp);
        }
    }

    /** A folder's files and folders now on disk that it did not have are reported as created (when it was listed),
     *  those gone as deleted; its files as by refreshFile, and its folders alike when recursive. */
    private void refreshDir(LocalFile dir, boolean recursive) {
        String[] names = dir.file().list();
        Set<String> now = new HashSet<>(names == null ? Collections.emptyList() : Arrays.asList(names));
        List<LocalFile> known = new ArrayList<>();
        String prefix = dir.myPath + "/";
        synchronized (myFiles) {
            for (LocalFile file : myFiles.values()) {
                if (file.myPath.startsWith(prefix) && file.myPath.indexOf('/', prefix.length()) < 0) {
                    known.add(file);
                }
            }
        }
        for (LocalFile file : known) {
            if (!now.remove(file.getName())) {
                fireBeforeFileDeletion(null, file);
                moved(file.myPath, null);
                fireFileDeleted(null, file, file.getName(), dir);
            } else if (!file.myReported) { // a listing found it, a refresh reports it
                file.myReported = true;
                fireFileCreated(null, file);
            } else if (!file.isDirectory()) {
                refreshFile(file);
            } else if (recursive) {
                refreshDir(file, true);
            }
        }
        for (String name : dir.myListed ? now : Collections.<String>emptySet()) {
            fireFileCreated(null, cached(new File(dir.file(), name)));
        }
    }

    /** Every known folder and its files, as the platform refreshes the VFS when the frame is activated. */
    @Override
    public void refresh(boolean asynchronous) {
        List<LocalFile> known;
        synchronized (myFiles) {
            known = new ArrayList<>(myFiles.values());
        }
        for (LocalFile file : known) {
            if (file.isDirectory()) {
                refreshDir(file, false);
            }
        }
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
        moved(file.getPath(), null);
        fireFileDeleted(requestor, file, file.getName(), parent);
    }

    @Override
    protected void renameFile(Object requestor, VirtualFile file, String newName) throws IOException {
        String oldName = file.getName();
        fireBeforePropertyChange(requestor, file, VirtualFile.PROP_NAME, oldName, newName);
        File target = new File(io(file).getParentFile(), newName);
        Files.move(io(file).toPath(), target.toPath());
        moved(file.getPath(), FileUtil.toSystemIndependentName(target.getPath()));
        firePropertyChanged(requestor, file, VirtualFile.PROP_NAME, oldName, newName);
    }

    @Override
    protected void moveFile(Object requestor, VirtualFile file, VirtualFile newParent) throws IOException {
        VirtualFile oldParent = file.getParent();
        fireBeforeFileMovement(requestor, file, newParent);
        File target = new File(io(newParent), file.getName());
        Files.move(io(file).toPath(), target.toPath());
        moved(file.getPath(), FileUtil.toSystemIndependentName(target.getPath()));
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
        // the copy also goes to the bulk listeners (RuleSetCopyHandler collects copied rule sets from them)
        com.intellij.openapi.application.ApplicationManager.getApplication().getMessageBus()
                .syncPublisher(com.intellij.openapi.vfs.VirtualFileManager.VFS_CHANGES)
                .after(java.util.Collections.singletonList(new com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent(requestor, file, newParent, copyName)));
        return copy;
    }

    /** A file on disk, identified by its system-independent path. */
    private final class LocalFile extends VirtualFile {
        private String myPath;
        private long myStamp = System.nanoTime();
        private long mySeenTime;
        private long mySeenLength;
        private boolean myListed; // its children were listed
        private boolean myReported = true; // else a listing of its folder found it new, and no refresh has reported it yet

        LocalFile(String path) {
            myPath = path;
        }

        private File file() {
            return new File(FileUtil.toSystemDependentName(myPath));
        }

        /** Notes the file's time and length on disk as known. */
        LocalFile seen() {
            mySeenTime = file().lastModified();
            mySeenLength = file().length();
            return this;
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
            return parent == null ? null : cached(parent);
        }

        @Override
        public VirtualFile[] getChildren() {
            File[] files = file().listFiles();
            if (files == null) {
                return VirtualFile.EMPTY_ARRAY;
            }
            boolean listed = myListed;
            myListed = true;
            VirtualFile[] children = new VirtualFile[files.length];
            for (int i = 0; i < files.length; i++) {
                boolean known = isCached(files[i]);
                children[i] = cached(files[i]);
                if (listed && !known) { // written by another program since: the platform lists it only after a refresh
                    ((LocalFile) children[i]).myReported = false;
                }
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
                    seen();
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
            if (isDirectory()) {
                refreshDir(this, recursive);
            } else {
                refreshFile(this);
            }
            if (postRunnable != null) {
                postRunnable.run();
            }
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return new FileInputStream(file());
        }
    }
}
