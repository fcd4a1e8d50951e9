/*
 * Resolves user-facing strings for this package from the messages.RPC resource bundle, formatting
 * any params into the message found by key.
 */
package com.elnovio.configcenter.rpce;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class RPCBundle {
  @NonNls
  private static final String BUNDLE = "messages.RPC";

  @NotNull
  public static String message( @NotNull @PropertyKey(resourceBundle = BUNDLE) String key,
                                 Object... params ) {
    return CommonBundle.message( ResourceBundle.getBundle( BUNDLE ), key, params );
  }
}
