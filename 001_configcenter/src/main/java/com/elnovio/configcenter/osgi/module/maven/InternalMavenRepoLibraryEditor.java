/*
 * A library properties editor whose action button re-resolves the library's stored Maven
 * coordinates, replaces the library's class roots with the resulting jars and marks the editor
 * modified so the change is kept.
 */
package com.elnovio.configcenter.osgi.module.maven;

import com.elnovio.configcenter.osgi.module.OsgiModuleMessages;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.ui.LibraryEditorComponent;
import com.intellij.openapi.roots.ui.configuration.libraryEditor.LibraryEditor;
import com.intellij.openapi.roots.ui.configuration.libraryEditor.LibraryPropertiesEditorBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class InternalMavenRepoLibraryEditor extends LibraryPropertiesEditorBase<InternalMavenRepoLibraryProperties,
    InternalMavenRepoLibraryType> {
  public InternalMavenRepoLibraryEditor(LibraryEditorComponent<InternalMavenRepoLibraryProperties> component,
                                        InternalMavenRepoLibraryType libraryType) {
    super(component, libraryType, OsgiModuleMessages.message("osgi_dependency.refresh"));
  }

  /**
   * Nothing to write back: edit changes the roots through the library editor, and the properties
   * themselves never change here.
   */
  @Override
  public void apply() {
  }

  @Override
  protected void edit() {
    List<VirtualFile> jars = myLibraryType.resolveJars(myEditorComponent.getProject(),
        myEditorComponent.getProperties().getArtifact());
    // An empty result leaves the current roots in place; resolveJars has already reported any
    // resolution problem.
    if (jars.isEmpty()) {
      return;
    }
    LibraryEditor editor = myEditorComponent.getLibraryEditor();
    // Old roots are all removed first, so dependencies gone since the last resolution disappear
    // instead of piling up.
    editor.removeAllRoots();
    for (VirtualFile jar : jars) {
      editor.addRoot(jar, OrderRootType.CLASSES);
    }
    myEditorComponent.updateRootsTree();
    setModified();
  }
}
