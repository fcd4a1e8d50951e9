package com.elnovio.configcenter.util;

import com.intellij.openapi.ui.InputValidatorEx;

public abstract class BaseValidator implements InputValidatorEx {

  public String message = new String();

  /**
   * Returns the last message set through {@link #error(String)}.
   *
   * @param inputString
   * @return the current error message.
   */
  public final String getErrorText(String inputString) {
    return message;
  }

  /**
   * Returns true if the input passes validation.
   *
   * @param inputString the input to check.
   * @return true if the input passes validation.
   */
  public final boolean canClose(String inputString) {
    return checkInput(inputString);
  }

  /**
   * The message stays until a later call replaces it. Nothing here clears it when a later input
   * passes.
   */
  protected void error(String message) {
    this.message = message;
  }

}
