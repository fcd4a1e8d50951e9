/*
 * Looks up localized strings in the "messages.OsgiModule" resource bundle and formats them with
 * the given parameters.
 */
package com.elnovio.configcenter.osgi.module;

import com.intellij.CommonBundle;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;

public class OsgiModuleMessages {
  @NonNls private static final String BUNDLE = "messages.OsgiModule";
  @Nullable
  private static Reference<ResourceBundle> ourBundle;

  @NotNull
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE)String key, Object... params) {
    String s = CommonBundle.message(getBundle(), key, params);
    return s;
  }

  @Nullable
  private static ResourceBundle getBundle() {
    ResourceBundle bundle = null;
    // The bundle is held through a soft reference, so it can be reclaimed under memory pressure.
    // When that happens, or on the first call, it is loaded again and cached anew.
    if (ourBundle != null) bundle = ourBundle.get();
    if (bundle == null) {
      bundle = ResourceBundle.getBundle(BUNDLE);
      ourBundle = new SoftReference<ResourceBundle>(bundle);
    }
    return bundle;
  }
}
