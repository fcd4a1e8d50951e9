/*
 * Looks up localized text for the rules UI in the messages.Rules resource bundle and fills in any
 * parameters through CommonBundle.
 */
package com.elnovio.configcenter.rules;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class RulesBundle
{
  @NonNls private static final String BUNDLE = "messages.Rules";

  @NotNull
  public static String message( @NotNull @PropertyKey( resourceBundle = BUNDLE ) String key, Object... params )
  {
    return CommonBundle.message( ResourceBundle.getBundle( BUNDLE ), key, params );
  }
}
