// Stand-in for the PSI node holding all entries (and comments between them) of a properties file.
package com.intellij.lang.properties.psi;

import com.intellij.psi.PsiElement;

public interface PropertiesList extends PsiElement {
}
