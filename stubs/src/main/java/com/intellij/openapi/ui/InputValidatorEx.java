// Stand-in for the platform's input-dialog validator that also explains what is wrong.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.Nullable;

public interface InputValidatorEx extends InputValidator {
    @Nullable
    String getErrorText(String inputString);
}
