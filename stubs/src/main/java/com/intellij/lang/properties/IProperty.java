// Stand-in for a key/value entry of a properties file.
package com.intellij.lang.properties;

import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.psi.PsiElement;

public interface IProperty {
    String getName();

    String getKey();

    String getValue();

    void setValue(String value);

    PsiElement getPsiElement();

    PropertiesFile getPropertiesFile();
}
