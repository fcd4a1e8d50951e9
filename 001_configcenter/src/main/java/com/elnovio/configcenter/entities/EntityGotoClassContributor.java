/*
 * Adds entities to the IDE's go-to-class search. Candidate names come from the metadata loader,
 * and each chosen name is turned into its entity type and then into that type's PSI class. Both
 * lookups run with the global module pushed, and the finally blocks always pop it.
 */
package com.elnovio.configcenter.entities;

import com.google.common.collect.Iterables;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.dm2.EntityNodeBase;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.plugin.ij.lang.psi.impl.CustomPsiClassCache;

public class EntityGotoClassContributor implements GotoClassContributor {

  @Override
  public String getQualifiedName(NavigationItem item) {
    // Navigation items carry plain entity names, so the qualified name is the corresponding entity
    // type name.
    return com.elnovio.commons.entity.type.EntityUtil.getEntityTypeName(item.getName());
  }

  @Override
  public String getQualifiedNameSeparator() {
    return ".";
  }

  @Override
  public String[] getNames(Project project, boolean includeNonProjectItems) {
    TypeSystem.pushGlobalModule();
    try {
      return Iterables.toArray(MetadataLoader.getInstance().getEntityNames(), String.class);
    }
    finally {
      TypeSystem.popGlobalModule();
    }
  }

  @Override
  public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
    // Names ending in _L10N never produce an item.
    if (name.endsWith("_L10N"))
      return NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;

    TypeSystem.pushGlobalModule();
    try {
      EntityNodeBase entity = MetadataLoader.getInstance().getEntity(name);
      if (entity != null) {
        IType entityType = TypeSystem.getByFullNameIfValid(com.elnovio.commons.entity.type.EntityUtil.getEntityTypeName(name));
        // An entity whose type name is not a valid type yields no items rather than null.
        if (entityType == null) {
          return NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
        }
        NavigationItem psiClass = CustomPsiClassCache.instance().getPsiClass(entityType);
        return psiClass != null ? new NavigationItem[]{psiClass} : NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
      } else {
        return NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
      }
    }
    finally {
      TypeSystem.popGlobalModule();
    }
  }
}
