/*
 * Tests whether a PSI file or virtual file has the entity file type; a null file is never one.
 */
package com.elnovio.configcenter.entities;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class EntityUtil
{
  public static boolean isEntityFile(PsiFile file) {
    return file != null && isEntityFile(file.getVirtualFile());
  }

  public static boolean isEntityFile(VirtualFile file) {
    return file != null && file.getFileType() == EntityFileType.INSTANCE;
  }
}
