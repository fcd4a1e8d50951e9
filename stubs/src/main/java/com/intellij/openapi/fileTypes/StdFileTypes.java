// Stand-in for the platform's standard file types; CLASS is the type registered for ".class" files.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.application.ApplicationManager;

public class StdFileTypes {
    public static final FileType CLASS = lookup("class");

    private static FileType lookup(String extension) {
        if (ApplicationManager.getApplication() == null) {
            return UnknownFileType.INSTANCE;
        }
        return FileTypeRegistry.getInstance().getFileTypeByExtension(extension);
    }
}
