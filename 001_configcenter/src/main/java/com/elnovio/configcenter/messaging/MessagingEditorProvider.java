/*
 * Registers the messaging editor with the IDE under a fixed ID and name. A file is accepted only
 * when the project passes StudioUtilities.isGWProject and MessagingUtil recognizes the file, and
 * the editor is offered only while the messaging editor setting is on. Creating it builds a
 * MessagingEditor, whose constructor throws StudioInvalidInputException when the file does not
 * load.
 */
package com.elnovio.configcenter.messaging;

import com.elnovio.configcenter.editor.StudioEditorProvider;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class MessagingEditorProvider extends StudioEditorProvider {
  public static final String ID = "IJMessagingEditor";
  private static final String NAME = "Messaging Editor";

  public MessagingEditorProvider() {
    super(ID, NAME);
  }

  @Override
  public boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return StudioUtilities.isGWProject(project) && MessagingUtil.isMessagingFile(file);
  }

  @Override
  @NotNull
  public FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    // Can throw StudioInvalidInputException instead of returning when the file does not parse.
    final MessagingEditor result = new MessagingEditor(project, file);
    if (result == null) {
      throw new IllegalStateException("@NotNull method com/elnovio/configcenter/messaging/MessagingEditorProvider.createEditorImpl must not return null");
    }
    return result;
  }

  @Override
  protected boolean isEditorEnabled() {
    // Read on every check, so changing the setting takes effect without restarting.
    return StudioSettings.getInstance().isMessagingEditorEnabled();
  }
}
