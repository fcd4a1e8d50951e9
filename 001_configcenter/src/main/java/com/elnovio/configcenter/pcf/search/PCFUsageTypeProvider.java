/*
 * Labels Find Usages results that are Gosu method call expressions nested inside an injected PCF
 * Gosu class, so they appear under their own usage category. Every other element gets null,
 * meaning this provider assigns it no category.
 */
package com.elnovio.configcenter.pcf.search;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;

import gw.lang.parser.IParsedElement;
import gw.lang.parser.expressions.IMethodCallExpression;
import gw.plugin.ij.lang.IGosuElementType;
import gw.plugin.ij.lang.psi.impl.GosuBaseElementImpl;

/**
 * This will categorize usages of PCF modes in Find Usages dialog
 */
public class PCFUsageTypeProvider implements UsageTypeProvider {

  public static final UsageType PCF_REF = new UsageType("Usage in PCF reference");
  /**
   * The marker is "_INJECTED_PCF". An enclosing named element whose name contains it marks the
   * usage as lying inside injected PCF code.
   */
  private static final String INJECTED_PCF_MARKER = "_INJECTED_" + "pcf".toUpperCase();

  @Override
  public UsageType getUsageType(PsiElement element) {
    if (element instanceof GosuBaseElementImpl) {
      IElementType gosuElementType = ((GosuBaseElementImpl) element).getGosuElementType();
      if (gosuElementType instanceof IGosuElementType) {
        Class<? extends IParsedElement> peType = ((IGosuElementType) gosuElementType).getParsedElementType();
        if (IMethodCallExpression.class.isAssignableFrom(peType)) {
          // Walk up the PSI to see if this reference is enclosed in an injected PCF Gosu class.
          for (PsiElement parent = element.getParent(); parent != null; parent = parent.getParent()) {
            // Only named ancestors are checked, and the walk climbs all the way to the PSI root,
            // so the marker on any ancestor counts.
            if (parent instanceof PsiNamedElement) {
              String name = ((PsiNamedElement) parent).getName();
              if (name != null && name.contains(INJECTED_PCF_MARKER)) {
                return PCF_REF;
              }
            }
          }
        }
      }
    }
    return null;
  }
}
