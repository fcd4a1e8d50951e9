// Stand-in for the host's class chooser factory.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

public abstract class TreeClassChooserFactory {
    /**
     * This builds a new factory on each call, where the host returns one project service.
     */
    public static TreeClassChooserFactory getInstance(Project project) {
        return new TreeClassChooserFactoryImpl(project);
    }

    public abstract TreeClassChooser createInheritanceClassChooser(String title, GlobalSearchScope scope, PsiClass base,
                                                                   PsiClass initialClass, ClassFilter classFilter);
}
