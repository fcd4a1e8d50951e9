/*
 * Looks up UI text by key in the messages.Plugins resource bundle, and CommonBundle fills any
 * params into the message pattern.
 */
package com.elnovio.configcenter.plugins;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public class PluginsBundle {

  @NonNls
  private static final String BUNDLE = "messages.Plugins";

  public static String message(@PropertyKey(resourceBundle = BUNDLE)String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
