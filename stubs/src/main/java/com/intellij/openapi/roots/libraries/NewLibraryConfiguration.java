// Stand-in for the platform's description of a library about to be created: name, type, properties and roots.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.ui.configuration.libraryEditor.LibraryEditor;
import org.jetbrains.annotations.Nullable;

public abstract class NewLibraryConfiguration {
    private final String myDefaultLibraryName;
    private final LibraryType<?> myLibraryType;
    private final LibraryProperties myProperties;

    protected NewLibraryConfiguration(String defaultLibraryName, @Nullable LibraryType<?> libraryType, @Nullable LibraryProperties properties) {
        myDefaultLibraryName = defaultLibraryName;
        myLibraryType = libraryType;
        myProperties = properties;
    }

    public abstract void addRoots(LibraryEditor editor);

    public String getDefaultLibraryName() {
        return myDefaultLibraryName;
    }

    public LibraryType<?> getLibraryType() {
        return myLibraryType;
    }

    public LibraryProperties getProperties() {
        return myProperties;
    }
}
