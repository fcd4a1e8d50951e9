/*
 * When an .rws file is deleted, this deletes its companion WSDL. It only acts on resources backed
 * by an IDE virtual file, looks in the same parent folder for the same base name with .wsdl, and
 * deletes that file, ignoring I/O failure.
 */
package com.elnovio.configcenter.rpce;

import com.intellij.openapi.vfs.VirtualFile;

import gw.fs.IResource;
import gw.plugin.ij.core.FileListenerAdapter;
import gw.plugin.ij.filesystem.IDEAFile;

import java.io.IOException;

public class RPCEListener extends FileListenerAdapter
{
  @Override
  public void deleted(IResource res)
  {
    if (res instanceof IDEAFile) {
      VirtualFile vf = ((IDEAFile) res).getVirtualFile();
      if (vf != null) {
        if (RPCEFileType.EXT.equals(vf.getExtension())) {
          VirtualFile parent = vf.getParent();
          if (parent == null)
            return;
          // For orders.rws this looks up orders.wsdl beside it; if there is no parent folder or no
          // such file, nothing happens.
          VirtualFile vf2 = parent.findChild(vf.getNameWithoutExtension() + ".wsdl");
          if (vf2 == null)
            return;
          try {
            vf2.delete(this);
          } catch (IOException e) {
            //ignore
          }
        }
      }
    }
  }
}
