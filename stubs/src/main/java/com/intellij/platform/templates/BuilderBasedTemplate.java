// Stand-in for the host's template that wraps a module builder.
package com.intellij.platform.templates;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.platform.ProjectTemplate;

public class BuilderBasedTemplate implements ProjectTemplate {
    private final ModuleBuilder myBuilder;

    public BuilderBasedTemplate(ModuleBuilder builder) {
        myBuilder = builder;
    }

    @Override
    public String getName() {
        return myBuilder.getPresentableName();
    }

    @Override
    public String getDescription() {
        return myBuilder.getDescription();
    }

    @Override
    public ModuleBuilder createModuleBuilder() {
        return myBuilder;
    }

    @Override
    public ValidationInfo validateSettings() {
        return null;
    }
}
