/*
 * Supplies Gosu parser context for a PSI file from IntelliJ user data. The symbol table and
 * validator are read from the file's VirtualFile, or from the original file's user data when there
 * is no virtual file. No type-uses map is supplied.
 */
package com.elnovio.configcenter.init;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import gw.lang.parser.IGosuValidator;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ITypeUsesMap;
import gw.plugin.ij.lang.psi.impl.AbstractGosuClassFileImpl;
import gw.plugin.ij.lang.psi.impl.IGosuParserConfigurer;
import gw.plugin.ij.lang.psi.impl.InjectionGosuParserConfigurer;

public class StudioGosuParserConfigurer implements IGosuParserConfigurer {

  /**
   * Shares its key objects with InjectionGosuParserConfigurer, so values stored under those keys
   * are found here.
   */
  public static final Key<ISymbolTable> SYMBOL_TABLE = InjectionGosuParserConfigurer.SYMBOL_TABLE;
  public static final Key<IGosuValidator> GOSU_VALIDATOR = InjectionGosuParserConfigurer.VALIDATOR;

  public ISymbolTable getSymbolTable(AbstractGosuClassFileImpl psiFile) {
    VirtualFile virtualFile = fetchVirtualFile( psiFile );
    // Through fetchVirtualFile, the symbol-table lookup also tries the original file's virtual
    // file before reading the original file's own user data.
    return virtualFile == null
      ? (ISymbolTable) psiFile.getOriginalFile().getUserData( SYMBOL_TABLE )
      : virtualFile.getUserData( SYMBOL_TABLE );
  }

  private VirtualFile fetchVirtualFile( AbstractGosuClassFileImpl psiFile )
  {
    VirtualFile virtualFile = psiFile.getVirtualFile();
    if (virtualFile == null) {
      virtualFile = psiFile.getOriginalFile().getVirtualFile();
    }
    return virtualFile;
  }

  public ITypeUsesMap getTypeUsesMap(AbstractGosuClassFileImpl psiFile) {
    // Returns null, so no type-uses map is supplied.
    return null;
  }

  public IGosuValidator getValidator(AbstractGosuClassFileImpl psiFile) {
    VirtualFile virtualFile = psiFile.getVirtualFile();
    // Unlike getSymbolTable, this checks only the PSI file's own virtual file before reading the
    // original file's user data.
    return virtualFile == null
      ? (IGosuValidator)psiFile.getOriginalFile().getUserData(GOSU_VALIDATOR)
      : virtualFile.getUserData(GOSU_VALIDATOR);
  }
}
