/*
 * Feeds typelists into the IDE's go-to-class search. Names come from MetadataLoader, and each name
 * resolves to the custom PSI class of the type typekey.<name>. Both lookups run with the global
 * module pushed and pop it in finally.
 */
package com.elnovio.configcenter.typelist;

import com.elnovio.commons.entity.type.ITypeListTypeInternal;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;

import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypelistGotoClassContributor implements GotoClassContributor {

  /**
   * Example: a typelist named Status maps to typekey.Status, which matches the "." separator
   * returned below.
   */
  private String getTypeName(String name) {
    return "typekey." + name;
  }

  @Nullable
  public String getQualifiedName(NavigationItem navigationItem) {
    return getTypeName(navigationItem.getName());
  }

  @Nullable
  public String getQualifiedNameSeparator() {
    return ".";
  }

  @NotNull
  public String[] getNames(Project project, boolean includeNonProjectItems) {
    TypeSystem.pushGlobalModule();
    try {
      Set<String> names = MetadataLoader.getInstance().getTypelistNames();
      // The set is copied into an array sized to it, so an empty set gives an empty array, never
      // null.
      return names.toArray(new String[names.size()]);
    } finally {
      TypeSystem.popGlobalModule();
    }
  }

  @NotNull
  public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
    TypeSystem.pushGlobalModule();
    try {
      TypelistNodeBase typeNode = MetadataLoader.getInstance().getTypelist(name);
      if (typeNode != null) {
        // Both the typelist metadata and a valid type must exist. If either is missing, an empty
        // array is returned rather than null.
        ITypeListTypeInternal tk = (ITypeListTypeInternal) TypeSystem.getByFullNameIfValid(getTypeName(name));
        if (tk != null) {
          return new NavigationItem[]{CustomPsiClassCache.instance().getPsiClass(tk)};
        }
      }
      return NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
    } finally {
      TypeSystem.popGlobalModule();
    }
  }
}
