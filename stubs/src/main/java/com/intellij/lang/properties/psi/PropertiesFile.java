// Stand-in for the PSI of a properties file: its entries, lookup by key, and adding entries.
package com.intellij.lang.properties.psi;

import com.intellij.lang.properties.IProperty;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.util.List;

public interface PropertiesFile extends PsiFile {
    List<Property> getProperties();

    IProperty findPropertyByKey(String key);

    PsiElement addProperty(IProperty property);

    PsiElement addPropertyAfter(Property property, Property anchor);
}
