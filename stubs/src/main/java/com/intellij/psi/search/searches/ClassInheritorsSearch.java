// Stand-in for the host's inheritor search: the classes in the project's content and its modules' libraries that
// inherit from a class.
package com.intellij.psi.search.searches;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClassInheritorsSearch {
    /**
     * Scans all content and library class roots eagerly, inside this call, and wraps a fixed list,
     * whereas the platform's search is index-based and lazy; only classes reached through
     * getClasses and their inner classes are checked here, so anonymous and local inheritors are
     * not found.
     */
    public static Query<PsiClass> search(PsiClass aClass, SearchScope scope, boolean checkDeep) {
        Project project = aClass.getProject();
        PsiManager psiManager = PsiManager.getInstance(project);
        List<PsiClass> result = new ArrayList<>();
        ContentIterator search = file -> {
            if (!file.isDirectory() && (scope == null || scope.contains(file))) {
                PsiFile psiFile = psiManager.findFile(file);
                if (psiFile instanceof PsiClassOwner) {
                    for (PsiClass candidate : ((PsiClassOwner) psiFile).getClasses()) {
                        collect(candidate, aClass, checkDeep, result);
                    }
                }
            }
            return true;
        };
        ProjectRootManager.getInstance(project).getFileIndex().iterateContent(search);
        Set<VirtualFile> libraries = new LinkedHashSet<>();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            for (OrderEntry entry : ModuleRootManager.getInstance(module).getOrderEntries()) {
                if (entry instanceof LibraryOrderEntry) {
                    libraries.addAll(Arrays.asList(((LibraryOrderEntry) entry).getRootFiles(OrderRootType.CLASSES)));
                }
            }
        }
        for (VirtualFile root : libraries) {
            VfsUtilCore.iterateChildrenRecursively(root, null, search);
        }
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
