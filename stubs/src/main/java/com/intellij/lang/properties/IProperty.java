// Stand-in for a key/value entry of a properties file.
package com.intellij.lang.properties;

import com.intellij.psi.PsiElement;

public interface IProperty {
    String getName();

    String getKey();

    void setValue(String value);

    PsiElement getPsiElement();
}
