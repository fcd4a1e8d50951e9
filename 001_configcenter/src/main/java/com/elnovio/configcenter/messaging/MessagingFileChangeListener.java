/*
 * Resets the platform messaging configuration whenever a file named messaging-config.xml is
 * modified, rethrowing lifecycle failures as unchecked exceptions.
 */
package com.elnovio.configcenter.messaging;

import com.elnovio.pl.system.dependency.PLDependencies;

import gw.fs.IResource;
import gw.pl.exception.GWLifecycleException;
import gw.plugin.ij.core.FileListenerAdapter;

public class MessagingFileChangeListener extends FileListenerAdapter {

  @Override
  public void modified(IResource file) {
    // Matches on the file name only, so a file of this name in any folder triggers the reset.
    if ("messaging-config.xml".equals(file.getName())) {
      try {
        PLDependencies.getMessagingConfiguration().reset();
      } catch (GWLifecycleException e) {
        throw new RuntimeException(e);
      }
    }
  }
}
