/*
 * Recognises the messaging configuration file by its exact name, messaging-config.xml, and treats
 * null as no match.
 */
package com.elnovio.configcenter.messaging;

import com.intellij.openapi.vfs.VirtualFile;

public class MessagingUtil {

  public static boolean isMessagingFile(VirtualFile file) {
    return file != null && "messaging-config.xml".equals(file.getName());
  }
}
