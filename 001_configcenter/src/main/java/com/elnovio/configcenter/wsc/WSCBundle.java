/*
 * Looks up localized WSC messages in the messages.WSC resource bundle and formats any given
 * parameters into the text.
 */
package com.elnovio.configcenter.wsc;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class WSCBundle {
  @NonNls
  private static final String BUNDLE = "messages.WSC";

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    // The bundle is looked up again on every call rather than held in a field.
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
