/*
 * Widens the scope searched for usages of an element: PCF XML files and custom Gosu classes get
 * the project's whole scope, libraries included. Every other element gets no extra scope,
 * signalled by null.
 */
package com.elnovio.configcenter.pcf;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.UseScopeEnlarger;
import com.intellij.psi.xml.XmlFile;

import gw.plugin.ij.lang.psi.custom.CustomGosuClass;

import org.jetbrains.annotations.NotNull;

public class PCFScopeEnlarger extends UseScopeEnlarger
{
  public SearchScope getAdditionalUseScope(@NotNull PsiElement element)
  {
    if (element instanceof XmlFile)
    {
      XmlFile xmlFile = (XmlFile)element;
      // An XML file that is not of the PCF file type also returns null.
      return PCFUtil.isPCFFile(xmlFile) ? GlobalSearchScope.allScope(element.getProject()) : null;
    }
    else if (element instanceof CustomGosuClass)
    {
      return GlobalSearchScope.allScope(element.getProject());
    }
    return null;
  }
}
