// Stand-in for the platform's archive file system: the core jar file system plus access to an archive's entries.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.impl.jar.CoreJarFileSystem;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JarFileSystem extends CoreJarFileSystem {
    public static final String JAR_SEPARATOR = "!/";

    private static final JarFileSystem INSTANCE = new JarFileSystem();

    public static JarFileSystem getInstance() {
        return INSTANCE;
    }

    @Nullable
    public VirtualFile getJarRootForLocalFile(VirtualFile file) {
        return findFileByPath(file.getPath() + JAR_SEPARATOR);
    }

    /** The archive that holds the given root or entry, read from the local file. */
    @Nullable
    public JarFile getJarFile(VirtualFile entryVFile) throws IOException {
        String path = entryVFile.getPath();
        int separator = path.indexOf(JAR_SEPARATOR);
        // Each call reopens the archive straight from the local path before the separator, with no
        // cached handler as on the platform; a path that does not name a local file gives null.
        File local = new File(separator < 0 ? path : path.substring(0, separator));
        if (!local.isFile()) {
            return null;
        }
        ZipFile zip = new ZipFile(local);
        return new JarFile() {
            public JarEntry getEntry(String name) {
                ZipEntry entry = zip.getEntry(name);
                return entry == null ? null : new Entry(entry);
            }

            public InputStream getInputStream(JarEntry entry) throws IOException {
                return zip.getInputStream(((Entry) entry).myEntry);
            }
        };
    }

    private static final class Entry implements JarFile.JarEntry {
        private final ZipEntry myEntry;

        Entry(ZipEntry entry) {
            myEntry = entry;
        }
    }
}
