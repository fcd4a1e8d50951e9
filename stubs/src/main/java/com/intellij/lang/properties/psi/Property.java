// Stand-in for the PSI of a properties file entry.
package com.intellij.lang.properties.psi;

import com.intellij.lang.properties.IProperty;
import com.intellij.psi.PsiNamedElement;

public interface Property extends IProperty, PsiNamedElement {
    @Override
    String getName();
}
