/*
 * Limits problem highlighting to files that PCFUtil recognizes as PCF files; all others are
 * excluded.
 */
package com.elnovio.configcenter.pcf;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;

public class PCFProblemFileHighlightFilter implements Condition<VirtualFile> {
  @Override
  public boolean value(VirtualFile virtualFile) {
    return PCFUtil.isPCFFile(virtualFile);
  }
}
