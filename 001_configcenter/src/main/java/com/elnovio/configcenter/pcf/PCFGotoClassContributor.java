/*
 * Adds PCF types to Go to Class. getNames lists the short names of all types known to the PCF type
 * loader. getItemsByName turns a chosen name back into a full type name through PCFUtil and
 * returns that type's PSI class. Both push the global module and pop it in finally.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;

import java.util.Set;

public class PCFGotoClassContributor implements GotoClassContributor {
  public String getQualifiedName(NavigationItem item)
  {
    String id = item.getName();
    return PCFUtil.getTypeNameFromId(id);
  }

  public String getQualifiedNameSeparator()
  {
    return ".";
  }

  public String[] getNames(Project project, boolean includeNonProjectItems){
    TypeSystem.pushGlobalModule();
    try {
      // Uses the first PCF2TypeLoader registered in the global module.
      PCF2TypeLoader typeLoader = (PCF2TypeLoader) TypeSystem.getGlobalModule().getTypeLoaders(PCF2TypeLoader.class).get(0);
      Set<? extends CharSequence> allTypeNames = typeLoader.getAllTypeNames();
      String[] strings = allTypeNames.toArray(new String[allTypeNames.size()]);
      for (int i = 0; i < strings.length; i++) {
        String string = strings[i];
        // Keeps only the text after the last dot, so "a.b.Foo" gives index 3 and "Foo". A name
        // without a dot gives -1 and stays whole.
        int lastIndex = string.lastIndexOf('.');
        strings[i] = string.substring(lastIndex + 1);
      }
      return strings;
    } finally {
      TypeSystem.popGlobalModule();
    }
  }

  public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
    TypeSystem.pushGlobalModule();
    try {
      IType type = TypeSystem.getByFullNameIfValid(PCFUtil.getTypeNameFromId(name));
      // A name that maps to no valid type yields the empty array.
      if (type != null) {
        return new NavigationItem[]{CustomPsiClassCache.instance().getPsiClass(type)};
      } else {
        return NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
      }
    } finally {
      TypeSystem.popGlobalModule();
    }
  }
}
