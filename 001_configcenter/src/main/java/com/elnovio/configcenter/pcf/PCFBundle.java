/*
 * Looks up localized UI strings in the messages.PCF resource bundle and formats any parameters
 * into them through IntelliJ's CommonBundle.
 */
package com.elnovio.configcenter.pcf;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class PCFBundle {
  @NonNls
  private static final String BUNDLE = "messages.PCF";

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    // The bundle is looked up by name on every call, and ResourceBundle caches the bundles it has
    // already loaded.
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
