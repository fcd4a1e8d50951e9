/*
 * Looks up user-facing strings in the messages.Entity resource bundle, such as the new-entity
 * dialog's validation messages, and fills their placeholders from params through CommonBundle.
 */
package com.elnovio.configcenter.entities;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class EntityBundle
{
  @NonNls
  private static final String BUNDLE = "messages.Entity";

  @NotNull
  public static String message( @PropertyKey( resourceBundle = BUNDLE ) @NotNull String key,
                                Object... params )
  {
    return CommonBundle.message( ResourceBundle.getBundle( BUNDLE ), key, params );
  }
}
