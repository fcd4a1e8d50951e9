/*
 * Looks up localized UI strings in the messages.Messaging resource bundle and fills their
 * placeholders with the given parameters through CommonBundle.
 */
package com.elnovio.configcenter.messaging;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public class MessagingBundle {
  @NonNls
  private static final String BUNDLE = "messages.Messaging";

  public static String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
