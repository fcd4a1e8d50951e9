/*
 * Feeds entity names from the display-names loader into IntelliJ's go-to-class search. getNames
 * lists every name the loader knows, and getItemsByName maps a chosen name back to the PSI class
 * of the file that defines it. Both push the global module before reading the loader and pop it in
 * finally. Qualified names come from EntityNamesUtil, with "." as the separator.
 */
package com.elnovio.configcenter.entitynames;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityNameGotoClassContributor implements GotoClassContributor {

  @Nullable
  public String getQualifiedName(NavigationItem item) {
    return EntityNamesUtil.getTypeName(item.getName());
  }

  @Nullable
  public String getQualifiedNameSeparator() {
    return ".";
  }

  @NotNull
  public String[] getNames(Project project, boolean includeNonProjectItems) {
    TypeSystem.pushGlobalModule();
    try {
      Set<String> entityNames = PLDependencies.getDisplayNamesLoader().getEntityNames();
      return entityNames.toArray(new String[entityNames.size()]);
    } finally {
      TypeSystem.popGlobalModule();
    }
  }

  @NotNull
  public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
    TypeSystem.pushGlobalModule();
    try {
    // An unknown name yields an empty array rather than null, which keeps the NotNull contract. A
    // known name is resolved in steps: entity node, then its location's IFile cast to IDEAFile,
    // then the VirtualFile, the PsiFile, and finally the cached PSI class.
    EntityNode entity = PLDependencies.getDisplayNamesLoader().getEntityNode(name);
      if (entity != null) {
        VirtualFile file = ((IDEAFile) entity.getLocation().getIFile()).getVirtualFile();
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        return new NavigationItem[]{CustomPsiClassCache.instance().getPsiClass(psiFile)};
      } else {
        return NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
      }
    } finally {
      TypeSystem.popGlobalModule();
    }
  }
}
