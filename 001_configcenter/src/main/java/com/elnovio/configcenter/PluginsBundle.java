/*
 * Resolves message keys against the messages.Plugins resource bundle and formats them with the
 * given parameters through CommonBundle; the bundle is requested again on every call.
 */
package com.elnovio.configcenter;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class PluginsBundle {

  @NonNls
  private static final String BUNDLE = "messages.Plugins";

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
