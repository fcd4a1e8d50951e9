/*
 * Picks the file that the navigate-to-top action opens for a typelist file: the last typelist file
 * in the loader's source list, or null when the current file is that file or comes after it.
 */
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.loader2.TypelistNameUtil;
import com.elnovio.configcenter.metadata.actions.NavigateToTopFileAction;
import com.elnovio.configcenter.typelist.TypelistUtil;
import com.elnovio.configcenter.util.StudioUtilities;
import com.intellij.openapi.vfs.VirtualFile;

import gw.fs.IFile;
import gw.lang.parser.CICS;

import java.io.File;

public class NavigateToTopTypelistAction extends NavigateToTopFileAction {

  public NavigateToTopTypelistAction(VirtualFile vFile) {
    super(vFile);
  }

  @Override
  protected VirtualFile getTopFile() {
    String typelistName = TypelistNameUtil.INSTANCE.getName(new File(myFile.getPath()));
    IFile[] sourceFiles = MetadataLoader.getInstance().getBaseTypelistNode(CICS.get(typelistName)) != null
        ? MetadataLoader.getInstance().getTypelistSourceFiles(typelistName) : null;
    if (sourceFiles != null) {
      // Walks the source files from last to first and returns the first typelist file it meets;
      // meeting the current file first returns null. Example: for [a, b, current] the result is
      // null; for [a, current, c] with c a typelist file, the result is c.
      for (int i = sourceFiles.length - 1; i >= 0; --i) {
        VirtualFile virtualFile = StudioUtilities.getVirtualFile(sourceFiles[i].toJavaFile());
        if (myFile.equals(virtualFile)) {
          return null;
        }
        if (TypelistUtil.isTypelistFile(virtualFile)) {
          return virtualFile;
        }
      }
    }

    return null;
  }
}
