// Stand-in for the platform's editor panel for a library's properties.
package com.intellij.openapi.roots.libraries.ui;

import javax.swing.*;

public abstract class LibraryPropertiesEditor {
    public abstract JComponent createComponent();

    public abstract boolean isModified();

    public abstract void apply();

    public abstract void reset();

    public void disposeUIResources() {
    }
}
