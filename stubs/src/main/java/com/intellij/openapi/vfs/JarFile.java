// Stand-in for the platform's view of an archive's entries and their contents.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;

public interface JarFile {
    interface JarEntry {
        String getName();

        long getSize();

        long getTime();

        boolean isDirectory();
    }

    @Nullable
    JarEntry getEntry(String name);

    InputStream getInputStream(JarEntry entry) throws IOException;
}
