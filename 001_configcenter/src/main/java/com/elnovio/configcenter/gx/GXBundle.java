/*
 * Resolves GX message keys to user-facing text from a single resource bundle, formatted with the
 * caller's parameters.
 */
package com.elnovio.configcenter.gx;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class GXBundle
{
  /**
   * Kept equal to the bundle named in the PropertyKey annotation below, so keys checked there are
   * looked up in the same bundle.
   */
  @NonNls
  private static final String BUNDLE = "messages.GX";

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = "messages.GX") String strKey, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), strKey, params);
  }
}
