// Stand-in for the platform's library editing context handed to a properties editor.
package com.intellij.openapi.roots.libraries.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.LibraryProperties;
import com.intellij.openapi.roots.ui.configuration.libraryEditor.LibraryEditor;
import org.jetbrains.annotations.Nullable;

public interface LibraryEditorComponent<P extends LibraryProperties> {
    P getProperties();

    LibraryEditor getLibraryEditor();

    @Nullable
    Project getProject();

    boolean isNewLibrary();

    void updateRootsTree();
}
