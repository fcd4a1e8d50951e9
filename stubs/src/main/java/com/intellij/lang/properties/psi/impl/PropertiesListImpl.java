// Stand-in for the PSI node holding the entries of a properties file.
package com.intellij.lang.properties.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.properties.psi.PropertiesList;

public class PropertiesListImpl extends ASTWrapperPsiElement implements PropertiesList {
    public PropertiesListImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String toString() {
        return "PropertiesList";
    }
}
