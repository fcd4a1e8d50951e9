/*
 * Supplies an editor for files whose type is the RPCE file type, opening each as an RPCEEditor
 * titled with the display name. The provider passes its ID and name to StudioEditorProvider and
 * overrides the protected hooks that check the file type, build the editor and read a settings
 * switch.
 */
package com.elnovio.configcenter.rpce;

import com.elnovio.configcenter.editor.StudioEditorProvider;
import com.elnovio.configcenter.settings.StudioSettings;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class RPCEEditorProvider extends StudioEditorProvider {


  public static final String ID = "RPCEEditor";
  private static final String NAME = "RPC-Encoded Editor";
  public RPCEEditorProvider()
  {
    super(ID, NAME);
  }

  protected boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file)
  {
    // The match is on the file type object rather than the extension, so only files resolved to
    // the RPCEFileType singleton are accepted.
    return RPCEFileType.INSTANCE.equals(file.getFileType());
  }


  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file)
  {
    return new RPCEEditor(project, file, NAME);
  }

  protected boolean isEditorEnabled() {
    return StudioSettings.getInstance().isRPCEEditorEnabled();
  }
}
