// Stand-in for the platform's library type extension: a library kind with its creation and properties editor.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.ui.LibraryEditorComponent;
import com.intellij.openapi.roots.libraries.ui.LibraryPropertiesEditor;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

import javax.swing.*;

public abstract class LibraryType<P extends LibraryProperties> {
    public static final ExtensionPointName<LibraryType<?>> EP_NAME = ExtensionPointName.create("com.intellij.library.type");

    private final PersistentLibraryKind<P> myKind;

    protected LibraryType(PersistentLibraryKind<P> kind) {
        myKind = kind;
    }

    public final PersistentLibraryKind<P> getKind() {
        return myKind;
    }

    @Nullable
    public abstract String getCreateActionName();

    @Nullable
    public abstract NewLibraryConfiguration createNewLibrary(JComponent parentComponent, @Nullable VirtualFile contextDirectory, Project project);

    @Nullable
    public abstract LibraryPropertiesEditor createPropertiesEditor(LibraryEditorComponent<P> editorComponent);

    @Nullable
    public String getDescription(P properties) {
        return null;
    }

    @Nullable
    public Icon getIcon() {
        return null;
    }
}
