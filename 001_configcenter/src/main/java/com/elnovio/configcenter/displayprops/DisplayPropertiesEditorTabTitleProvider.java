/*
 * Gives editor tabs a localized title for display key files and typelist localization files that
 * sit in a folder under config/locale. Returning null for any other file leaves the title to other
 * providers or the default.
 */
package com.elnovio.configcenter.displayprops;

import com.elnovio.configcenter.typelist.TypelistBundle;
import com.intellij.openapi.fileEditor.impl.EditorTabTitleProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Replaces the editor tab title for display key and typelist localization files
 */
public class DisplayPropertiesEditorTabTitleProvider implements EditorTabTitleProvider {

  @Override
  public String getEditorTabTitle(Project project, VirtualFile file) {
    if (DisplayPropertiesUtil.isDisplayKeyFile(file)) {
      return DisplayKeyBundle.message("ResourceTree.Name");
    } else if (DisplayPropertiesUtil.isTypelistL10File(file) ) {
      return TypelistBundle.message("ResourceTree.Localization.Name");
    } else {
      return null;
    }
  }
}
