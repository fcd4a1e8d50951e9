/*
 * Registers the entity names editor with IntelliJ under ID, the same ID EntityNamesEditor passes
 * to its superclass. acceptImpl takes a file only in a GW project and only when it is an
 * entity-name file. isEditorEnabled reports the studio setting that switches this editor, and
 * createEditorImpl builds a new EntityNamesEditor for each file.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.configcenter.editor.StudioEditorProvider;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class EntityNamesEditorProvider extends StudioEditorProvider {
  private static final String NAME = "Entity Names Editor";
  public static final String ID = "EntityNamesEditor";

  public EntityNamesEditorProvider() {
    super( ID, NAME );
  }

  @Override
  public boolean acceptImpl( @NotNull Project project, @NotNull VirtualFile virtualFile ) {
    return StudioUtilities.isGWProject( project ) &&
           EntityNamesUtil.isEntityNameFile( virtualFile );
  }

  @Override
  protected boolean isEditorEnabled() {
    return StudioSettings.getInstance().isEntityNamesEditorEnabled();
  }

  @Override
  protected FileEditor createEditorImpl( @NotNull Project project, @NotNull VirtualFile virtualFile ) {
    return new EntityNamesEditor( project, virtualFile );
  }
}
