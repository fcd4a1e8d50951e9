/*
 * Registers one project template under the "Elnovio" group. The template wraps a new
 * OsgiBundleModuleBuilder and turns its validation exceptions into wizard messages.
 * createTemplates ignores the group argument, so it returns this one template for any group.
 */
package com.elnovio.configcenter.osgi.module;

import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.platform.ProjectTemplate;
import com.intellij.platform.ProjectTemplatesFactory;
import com.intellij.platform.templates.BuilderBasedTemplate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Factory to create new module wizard.
 */
public class OsgiBundleModuleTemlateFactory extends ProjectTemplatesFactory {
  private static final String ELNOVIO = "Elnovio";

  @NotNull
  public String[] getGroups() {
    // All templates from this factory are listed under the single "Elnovio" group.
    String[] groups = {ELNOVIO};
    return groups;
  }

  @NotNull
  public ProjectTemplate[] createTemplates(String group, WizardContext context) {
    final OsgiBundleModuleBuilder builder = new OsgiBundleModuleBuilder();
    final ProjectTemplate[] templates = {new BuilderBasedTemplate(builder) {
      @Nullable
      @Override
      public ValidationInfo validateSettings() {
        ValidationInfo info = null;
        try {
          // The anonymous template holds the same builder, so this checks exactly the fields the
          // user is editing. A null result means the settings are valid. Otherwise the exception
          // message is shown.
          builder.validate();
        } catch (ConfigurationException ex) {
          info = new ValidationInfo(ex.getMessage());
        }
        return info;
      }
    }};
    return templates;
  }
}
