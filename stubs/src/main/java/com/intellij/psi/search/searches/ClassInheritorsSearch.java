// Stand-in for the host's inheritor search: the classes in the project's content that inherit from a class.
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;
import java.util.ArrayList;
import java.util.List;

public class ClassInheritorsSearch {
    public static Query<PsiClass> search(PsiClass aClass, SearchScope scope, boolean checkDeep) {
        Project project = aClass.getProject();
        PsiManager psiManager = PsiManager.getInstance(project);
        List<PsiClass> result = new ArrayList<>();
        ProjectRootManager.getInstance(project).getFileIndex().iterateContent(file -> {
            if (!file.isDirectory() && (scope == null || scope.contains(file))) {
                PsiFile psiFile = psiManager.findFile(file);
                if (psiFile instanceof PsiClassOwner) {
                    for (PsiClass candidate : ((PsiClassOwner) psiFile).getClasses()) {
                        collect(candidate, aClass, checkDeep, result);
                    }
                }
            }
            return true;
        });
        return new CollectionQuery<>(result);
    }

    private static void collect(PsiClass candidate, PsiClass base, boolean checkDeep, List<PsiClass> result) {
        if (candidate != base && candidate.isInheritor(base, checkDeep)) {
            result.add(candidate);
        }
        for (PsiClass inner : candidate.getInnerClasses()) {
            collect(inner, base, checkDeep, result);
        }
    }
}
