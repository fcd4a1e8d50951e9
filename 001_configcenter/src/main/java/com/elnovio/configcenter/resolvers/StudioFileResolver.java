/*
 * Resolves an editor virtual file by converting it to a java.io.File and looking it up in the top
 * module that is not copy-on-edit.
 */
package com.elnovio.configcenter.resolvers;

import com.elnovio.commons.config.IConfigFileAccess;
import com.intellij.openapi.vfs.VirtualFile;

import gw.fs.IFile;
import gw.plugin.ij.lang.psi.api.IFileShadowingResolver;
import gw.plugin.ij.util.FileUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class StudioFileResolver implements IFileShadowingResolver {
  public IFile resolveType(@NotNull VirtualFile file ) {
    File jfile =  FileUtil.toIFile(file).toJavaFile();
    return IConfigFileAccess.util.getFileInTopNonCopyOnEditModule( jfile, false );
  }
}
