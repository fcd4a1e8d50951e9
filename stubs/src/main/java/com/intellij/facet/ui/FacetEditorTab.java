// Stand-in for one tab of the host's facet settings editor.
package com.intellij.facet.ui;

import com.intellij.openapi.options.ConfigurationException;
import javax.swing.JComponent;

public abstract class FacetEditorTab {
    public abstract String getDisplayName();

    public abstract JComponent createComponent();

    public abstract boolean isModified();

    public void apply() throws ConfigurationException {
    }

    public void reset() {
    }

    public void disposeUIResources() {
    }
}
