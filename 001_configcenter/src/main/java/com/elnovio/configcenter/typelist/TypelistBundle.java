/*
 * Formats localized messages from the messages.Typelist resource bundle, putting params into the
 * pattern found under key. The bundle is looked up through ResourceBundle.getBundle on each call.
 */
package com.elnovio.configcenter.typelist;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class TypelistBundle {

  @NonNls
  private static final String BUNDLE = "messages.Typelist";

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
  }
}
