// Stand-in for the platform's dialog validation result: a message and the component it concerns.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.Nullable;

import javax.swing.*;

public class ValidationInfo {
    public final String message;
    public final JComponent component;

    public ValidationInfo(String message, @Nullable JComponent component) {
        this.message = message;
        this.component = component;
    }

    public ValidationInfo(String message) {
        this(message, null);
    }
}
