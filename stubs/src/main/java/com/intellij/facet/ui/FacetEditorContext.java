// Stand-in for the host's facet editor context: the module and project a facet is edited in.
package com.intellij.facet.ui;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public interface FacetEditorContext {
    Project getProject();

    Module getModule();
}
