/*
 * For the entity whose file is open, finds the nearest entity file that comes after it in the
 * loader's list of source files, and returns null when the open file is last among them or none
 * qualifies.
 */
package com.elnovio.configcenter.metadata.entity;

import com.elnovio.commons.metadata.internal.loader2.EntityNameUtil;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.configcenter.entities.EntityUtil;
import com.elnovio.configcenter.metadata.actions.NavigateToTopFileAction;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.vfs.VirtualFile;

import gw.fs.IFile;
import gw.lang.parser.CICS;

import java.io.File;

public class NavigateToTopEntityAction extends NavigateToTopFileAction {
  public NavigateToTopEntityAction(VirtualFile file) {
    super(file);
  }

  protected VirtualFile getTopFile() {
    // myFile comes from the superclass; the entity name is taken from its path, and a null name or
    // unknown entity yields null.
    String entityN = EntityNameUtil.INSTANCE.getName(new File(myFile.getPath()));
    if (null != entityN && null != MetadataLoader.getInstance().getBaseEntityNode(CICS.get(entityN))) {
      IFile[] files = MetadataLoader.getInstance().getEntitySourceFiles(null, entityN);
      if (files != null) {
        // Scanning from the end of the array means the last source file is checked first; reaching
        // the open file stops the search, so only files listed after it can be returned. With
        // files [base, current, overlay], overlay is returned if it is an entity file; with [base,
        // overlay, current], index 2 matches and null comes back.
        for (int i = files.length - 1; i >= 0; i--) {
          VirtualFile nextFile = StudioUtilities.getVirtualFile(files[i].toJavaFile());
          if (myFile.equals(nextFile)) {
            // It's the final editable file
            return null;
          } else if (EntityUtil.isEntityFile(nextFile)) {
            // We've found the highest overlay that is not the current file
            return nextFile;
          }
        }
      }
    }
    return null;
  }
}
