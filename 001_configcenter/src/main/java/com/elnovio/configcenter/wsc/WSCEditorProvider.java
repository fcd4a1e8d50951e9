/*
 * Registers the WSC editor for .wsc files in GW projects when it is enabled in StudioSettings.
 * Creating the provider also adds a virtual-file listener. When a WSC file is deleted, the
 * listener deletes the sibling file whose name WSCUtil derives from it.
 */
package com.elnovio.configcenter.wsc;

import com.elnovio.configcenter.editor.StudioEditorProvider;
import com.elnovio.configcenter.settings.StudioSettings;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * Provides an editor for {@code .wsc} files.
 * </p>
 */
public class WSCEditorProvider extends StudioEditorProvider {

  protected static final Logger LOG = Logger.getInstance(WSCEditorProvider.class);

  public static final String ID = "WSCEditor";
  private static final String NAME = "WSC Editor";

  public WSCEditorProvider() {
    super(ID, NAME);
    // The listener is added to the application-wide VirtualFileManager, so it reacts to WSC
    // deletions anywhere, not only in files opened in this editor.
    VirtualFileManager.getInstance().addVirtualFileListener(new VirtualFileAdapter() {
      @Override
      public void fileDeleted(VirtualFileEvent event) {
        VirtualFile file = event.getFile();
        if (WSCUtil.isWSCFile(file)) {
          String targetName = WSCUtil.getTargetName(file);
          VirtualFile parent = file.getParent();
          // A file with no parent has no sibling to remove.
          if (parent != null) {
            VirtualFile target = parent.findChild(targetName);
            if (target != null) {
              try {
                target.delete(WSCEditorProvider.class);
              } catch (IOException e) {
                // A failed delete of the derived file is only logged; the WSC file's own deletion
                // still stands.
                LOG.error(e);
              }
            }
          }
        }
      }
    });
  }

  @Override
  protected boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file) {
    // Both conditions must hold, and the extension check is exact, so files ending in .WSC are not
    // accepted.
    return StudioUtilities.isGWProject(project) && WSCFileType.EXT.equals(file.getExtension());
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return new WSCEditor(project, file, NAME);
  }

  @Override
  protected boolean isEditorEnabled() {
    return StudioSettings.getInstance().isWSCEditorEnabled();
  }

}
