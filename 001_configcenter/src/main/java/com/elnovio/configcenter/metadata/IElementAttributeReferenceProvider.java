/*
 * Supplies PSI references for an element, given a possibly null name. The returned array must
 * never be null.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IElementAttributeReferenceProvider
{
  @NotNull
  PsiReference[] getReferences( @Nullable String name, @NotNull PsiElement element );
}
