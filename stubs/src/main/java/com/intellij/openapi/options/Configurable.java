// Stand-in for the platform's settings page: creates its panel, applies and resets it.
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nullable;

import javax.swing.*;

public interface Configurable {
    String getDisplayName();

    @Nullable
    String getHelpTopic();

    @Nullable
    JComponent createComponent();

    boolean isModified();

    void apply() throws ConfigurationException;

    void reset();

    void disposeUIResources();

    interface Composite {
        Configurable[] getConfigurables();
    }
}
