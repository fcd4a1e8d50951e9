package com.elnovio.configcenter.workflow;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class WorkflowBundle {

  @NonNls
  private static final String BUNDLE = "messages.Workflow";

  /**
   * Loads the properties file and returns the message.
   *
   * @param key The key in the properties file.
   * @param params Any parameters to be used in conjunction with the message
   * definition.
   * @return The String that represents the key in the properties file.
   */
  @NotNull
  public static String message(
          @NotNull @PropertyKey(resourceBundle = BUNDLE) String key,
          Object... params) {
    // These checks enforce the @NotNull contract at run time. A null key throws
    // IllegalArgumentException, and a null result throws IllegalStateException.
    if (key == null) {
      throw new IllegalArgumentException(
              "Argument 0 for @NotNull parameter of com/elnovio/configcenter/workflow/WorkflowBundle.message must not be null");
    }
    // The bundle is looked up on every call, and params fill the placeholders of the message.
    String s = CommonBundle.message(ResourceBundle.getBundle(BUNDLE), key,
            params);
    if (s == null) {
      throw new IllegalStateException(
              "@NotNull method com/elnovio/configcenter/workflow/WorkflowBundle.message must not return null");
    }
    return s;
  }
}
