/*
 * Supplies PSI references for an XML tag and never returns null.
 */
package com.elnovio.configcenter.metadata;

import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

public interface IElementDefaultReferenceProvider
{
  @NotNull
  PsiReference[] getReferences( @NotNull XmlTag element );
}
