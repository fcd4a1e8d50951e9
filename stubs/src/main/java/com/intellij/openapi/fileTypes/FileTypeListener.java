// Stand-in for the platform's listener to file type changes (published on FileTypeManager.TOPIC).
package com.intellij.openapi.fileTypes;

import java.util.EventListener;

public interface FileTypeListener extends EventListener {
    default void beforeFileTypesChanged(FileTypeEvent event) {
    }

    default void fileTypesChanged(FileTypeEvent event) {
    }
}
