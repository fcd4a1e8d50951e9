// Stand-in for the platform's settings page with an id that search can open.
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nullable;

import javax.swing.*;

public interface SearchableConfigurable extends Configurable {
    String getId();

    @Nullable
    Runnable enableSearch(String option);

    default Icon getIcon() {
        return null;
    }
}
