// Stand-in for the platform's view of an archive's entries and their contents.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;

public interface JarFile {
    interface JarEntry {
    }

    @Nullable
    JarEntry getEntry(String name);

    InputStream getInputStream(JarEntry entry) throws IOException;
}
