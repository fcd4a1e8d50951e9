// Stand-in for the host's run-configuration context location: the PSI element a configuration is created from.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class Location<E extends PsiElement> {
    public abstract E getPsiElement();

    public abstract Project getProject();
}
