/*
 * Registers under ID "IJPluginsEditor" with the display name "Plugins Editor" and creates a new
 * PluginsEditor for each accepted file. That constructor throws StudioInvalidInputException for a
 * file that does not parse, and the exception then passes out of createEditorImpl.
 */
package com.elnovio.configcenter.plugins;

import com.elnovio.configcenter.editor.StudioEditorProvider;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Opens PluginsEditor for .gwp files, but only in Elnovio projects and only while the editor is
 * enabled in settings.
 */
public class PluginsEditorProvider extends StudioEditorProvider {

  private static final String NAME = "Plugins Editor";
  public static final String ID = "IJPluginsEditor";

  public PluginsEditorProvider() {
    super(ID, NAME);
  }

  @Override
  public boolean acceptImpl( @NotNull Project project, @NotNull VirtualFile file ) {
    // Comparing with == works because PluginFileType exposes one shared INSTANCE.
    return StudioUtilities.isGWProject( project ) && file.getFileType() == PluginFileType.INSTANCE;
  }

  @Override
  protected boolean isEditorEnabled() {
    return StudioSettings.getInstance().isPluginsEditorEnabled();
  }

  @NotNull
  @Override
  public FileEditor createEditorImpl( @NotNull Project project, @NotNull VirtualFile file ) {
    PluginsEditor editor = new PluginsEditor( project, file );
    return editor;
  }

}
