/*
 * Offers the PCF editor to the IDE. It is used only when the settings enable it and the file is a
 * PCF file in a project that StudioUtilities.isGWProject accepts. createEditorImpl then builds a
 * PCFFileEditor.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.configcenter.editor.StudioEditorProvider;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class PCFFileEditorProvider extends StudioEditorProvider {
  /**
   * The same ID is passed by PCFFileEditor to its superclass, which ties each editor instance to
   * this provider.
   */
  public static final String ID = "PCFEditor";
  private static final String NAME = "PCF Editor";

  public PCFFileEditorProvider() {
    super(ID, NAME);
  }

  @Override
  protected boolean isEditorEnabled() {
    return StudioSettings.getInstance().isPCFEditorEnabled();
  }

  @Override
  public boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file) {
    // Both checks must hold; the project check runs first.
    return StudioUtilities.isGWProject(project) && PCFUtil.isPCFFile(file);
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return new PCFFileEditor(project, file);
  }
}
