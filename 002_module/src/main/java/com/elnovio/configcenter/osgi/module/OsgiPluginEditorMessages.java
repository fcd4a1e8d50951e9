/*
 * Looks up localized message strings from the "messages.messages" resource bundle and formats them
 * with the given parameters through CommonBundle. The bundle is cached behind a soft reference, so
 * it is loaded again only after the garbage collector has cleared it.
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

public class OsgiPluginEditorMessages {
  @NonNls private static final String BUNDLE = "messages.messages";
  @Nullable private static Reference<ResourceBundle> ourBundle;

  @NotNull
  public static String message(@PropertyKey(resourceBundle = BUNDLE) @NotNull String key, Object... params) {
    String message = CommonBundle.message(getBundle(), key, params);

    return message;
  }

  @Nullable
  private static ResourceBundle getBundle() {
    ResourceBundle bundle = null;
    if (ourBundle != null) bundle = ourBundle.get();
    // A null here means either first use or a reference cleared under memory pressure; both cases
    // load the bundle again and wrap it in a fresh soft reference.
    if (bundle == null) {
      bundle = ResourceBundle.getBundle(BUNDLE);
      ourBundle = new SoftReference<>(bundle);
    }
    return bundle;
  }
}
