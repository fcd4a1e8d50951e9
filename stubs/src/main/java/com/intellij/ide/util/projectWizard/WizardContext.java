// Stand-in for the host's new-project/module wizard context: the project the wizard works for.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.project.Project;

public class WizardContext {
    public WizardContext(Project project) {
    }
}
