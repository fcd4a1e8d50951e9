// Stand-in for the platform's VFS helpers beyond the core ones: lookups of java.io files, URLs and relative paths.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public class VfsUtil extends VfsUtilCore {
    @Nullable
    public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
        LocalFileSystem fs = LocalFileSystem.getInstance();
        // Unlike the platform, which refreshes only when the plain lookup finds no valid file,
        // this stub takes the refreshing lookup whenever refreshIfNeeded is set, even for a file
        // already found.
        return refreshIfNeeded ? fs.refreshAndFindFileByIoFile(file) : fs.findFileByIoFile(file);
    }

    @Nullable
    public static VirtualFile findFileByURL(URL url) {
        if (url == null) {
            return null;
        }
        String protocol = url.getProtocol();
        if ("file".equals(protocol)) {
            try {
                return findFileByIoFile(new File(url.toURI()), false);
            } catch (URISyntaxException | IllegalArgumentException e) {
                return findFileByIoFile(new File(url.getPath()), false);
            }
        }
        if ("jar".equals(protocol)) {
            String path = url.getPath();
            if (path.startsWith("file:")) {
                path = path.substring("file:".length());
            }
            return JarFileSystem.getInstance().findFileByPath(path);
        }
        VirtualFileSystem fs = VirtualFileManager.getInstance().getFileSystem(protocol);
        return fs == null ? null : fs.findFileByPath(url.getPath());
    }

    /** Walks down from base through the given path elements ("." and ".." included). */
    @Nullable
    public static VirtualFile findRelativeFile(@Nullable VirtualFile base, String... path) {
        VirtualFile file = base;
        for (String name : path) {
            if (file == null) {
                return null;
            }
            if (name.isEmpty() || ".".equals(name)) {
                continue;
            }
            file = "..".equals(name) ? file.getParent() : file.findChild(name);
        }
        return file;
    }
}
