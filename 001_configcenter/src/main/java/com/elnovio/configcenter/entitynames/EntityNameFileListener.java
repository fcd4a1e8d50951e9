/*
 * Reloads display names when a display-names file is modified or deleted, passing the file's base
 * name to the shared loader. Null resources, files with other extensions and resources that are
 * not IDEAFile are ignored, which is what lets refresh cast to IDEAFile.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.entity.displayName.DisplayNamesLoaderImpl;

import gw.fs.IResource;
import gw.plugin.ij.core.FileListenerAdapter;
import gw.plugin.ij.filesystem.IDEAFile;

public class EntityNameFileListener extends FileListenerAdapter {

  public void modified(IResource file) {
    refresh(file);
  }

  public void deleted(IResource file) {
    refresh(file);
  }

  private boolean isValidEntityName(IResource file) {
    return file != null && file.getName().endsWith(DisplayNamesLoaderImpl.DISPLAYNAMES_FILE_EXTENSION) && (file instanceof IDEAFile);
  }

  private void refresh(IResource file) {
    if (!isValidEntityName(file)) {
      return;
    }

    PLDependencies.getDisplayNamesLoader().refresh(((IDEAFile) file).getBaseName());
  }
}
