/*
 * Supplies the GX model editor. A file is accepted only in a project that
 * StudioUtilities.isGWProject approves, and only when its extension is gx. The editor can be
 * switched off through StudioSettings, and each accepted file opens in a new GXModelFileEditor.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.configcenter.editor.StudioEditorProvider;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class GXModelEditorProvider extends StudioEditorProvider 
{
  private static final String NAME = "GX Model Editor";
  /**
   * Shared with GXModelFileEditor, which passes it to its base class.
   */
  public static final String ID = "GXModelEditor";

  public GXModelEditorProvider() 
  {
    super(ID, NAME);
  }

  @Override
  public boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file) 
  {
    if (StudioUtilities.isGWProject(project)) {
      // Look at the file type which should be the same thing as the file extension.
      return GXFileType.EXT.equals(file.getExtension());
    }
    return false;
  }
  
  @Override
  protected boolean isEditorEnabled() 
  {
    return StudioSettings.getInstance().isGXEditorEnabled();
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) 
  {
    return new GXModelFileEditor(project, file);
  }
}
