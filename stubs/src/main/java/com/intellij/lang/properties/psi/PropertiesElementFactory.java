// Stand-in for the factory of properties PSI: parses throwaway properties text into a file or a single entry.
package com.intellij.lang.properties.psi;

import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesFileType;
import com.intellij.lang.properties.psi.impl.PropertyImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileFactory;

public class PropertiesElementFactory {
    public static PropertiesFile createPropertiesFile(Project project, String text) {
        return (PropertiesFile) PsiFileFactory.getInstance(project)
                .createFileFromText("dummy." + PropertiesFileType.DEFAULT_EXTENSION, PropertiesFileType.INSTANCE, text);
    }

    public static IProperty createProperty(Project project, String name, String value) {
        String text = PropertyImpl.escapeKey(name) + "=" + PropertyImpl.escapeValue(value == null ? "" : value);
        return createPropertiesFile(project, text).getProperties().get(0);
    }
}
