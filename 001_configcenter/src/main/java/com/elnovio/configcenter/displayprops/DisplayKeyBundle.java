/*
 * Looks up localized UI strings for the display key editor in the messages.DisplayKey resource
 * bundle and fills in the caller's parameters through the platform's common bundle helper.
 */
package com.elnovio.configcenter.displayprops;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class DisplayKeyBundle {
  @NonNls
  private static final String BUNDLE = "messages.DisplayKey";

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
