// Stand-in for the host's new-project template interface: a named module builder with its settings check.
package com.intellij.platform;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.openapi.ui.ValidationInfo;

public interface ProjectTemplate {
    String getName();

    String getDescription();

    ModuleBuilder createModuleBuilder();

    ValidationInfo validateSettings();
}
