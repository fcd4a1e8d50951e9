// Stand-in for the host's extension that contributes new-project templates by group.
package com.intellij.platform;

import com.intellij.ide.util.projectWizard.WizardContext;

public abstract class ProjectTemplatesFactory {
    public abstract String[] getGroups();

    public abstract ProjectTemplate[] createTemplates(String group, WizardContext context);
}
