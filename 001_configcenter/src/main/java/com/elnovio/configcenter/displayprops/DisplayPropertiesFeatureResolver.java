/*
 * Lets navigation go from Gosu references to display keys back to the matching entry in the
 * properties file. Property references resolve only for DisplayKeyProperty, and method or
 * constructor references only for DisplayKeyMethod; anything else yields null. Both cases go
 * through resolveFeature, which opens the feature's source file as PSI and returns the first named
 * entry whose name equals the feature's entry name.
 */
package com.elnovio.configcenter.displayprops;

import com.elnovio.pl.system.locale.DisplayKeyFeature;
import com.elnovio.pl.system.locale.DisplayKeyMethod;
import com.elnovio.pl.system.locale.DisplayKeyProperty;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.PsiManagerImpl;

import gw.lang.reflect.IHasParameterInfos;
import gw.lang.reflect.IPropertyInfo;
import gw.plugin.ij.filesystem.IDEAFile;
import gw.plugin.ij.lang.psi.api.AbstractFeatureResolver;
import gw.plugin.ij.lang.psi.api.IGosuResolveResult;
import gw.plugin.ij.lang.psi.impl.GosuResolveResultImpl;

import org.jetbrains.annotations.NotNull;

public class DisplayPropertiesFeatureResolver extends AbstractFeatureResolver {

  @Override
  public PsiElement resolve(IPropertyInfo propertyInfo, PsiElement context) {
    PsiElement result = null;
    if (propertyInfo instanceof DisplayKeyProperty) {
      result = resolveFeature((DisplayKeyFeature)propertyInfo, context);
    }
    return result;
  }

  @Override
  public IGosuResolveResult resolveMethodOrConstructor(@NotNull IHasParameterInfos info, @NotNull PsiElement context) {
    if (info instanceof DisplayKeyMethod) {
      return new GosuResolveResultImpl(resolveFeature((DisplayKeyFeature)info, context), true, info);
    }
    return null;
  }

  private PsiElement resolveFeature(DisplayKeyFeature feature, PsiElement context) {
    // The cast requires the feature's source file to come from the IDE file system, so its virtual
    // file can be fetched.
    VirtualFile sourceFile = ((IDEAFile)feature.getSourceFile()).getVirtualFile();
    PsiFile psiFile = PsiManagerImpl.getInstance(context.getProject()).findFile(sourceFile);
    String propertiesFileKey = feature.getPropertyEntryName();

    // Only the children of the file's first child are searched, that is, its top-level entries; if
    // no entry has the name, the result is null.
    for (PsiElement psiProperty : psiFile.getChildren()[0].getChildren()) {
      if (psiProperty instanceof PsiNamedElement && ((PsiNamedElement)psiProperty).getName().equals(propertiesFileKey)) {
        return psiProperty;
      }
    }
    return null;
  }
}
