// Stand-in for the host's module-settings wizard page that builders add their own fields to.
package com.intellij.ide.util.projectWizard;

import javax.swing.JComponent;

public interface SettingsStep {
    void addSettingsField(String label, JComponent field);

    void addExpertField(String label, JComponent field);
}
