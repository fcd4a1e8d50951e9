// Stand-in for the .properties file type.
package com.intellij.lang.properties;

import com.intellij.openapi.fileTypes.LanguageFileType;
import javax.swing.Icon;

public class PropertiesFileType extends LanguageFileType {
    public static final PropertiesFileType INSTANCE = new PropertiesFileType();
    public static final String DEFAULT_EXTENSION = "properties";

    private PropertiesFileType() {
        super(PropertiesLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "Properties";
    }

    @Override
    public String getDescription() {
        return "Properties files";
    }

    @Override
    public String getDefaultExtension() {
        return DEFAULT_EXTENSION;
    }

    /**
     * Returns no icon, unlike the platform's properties file type, which has its own icon.
     */
    @Override
    public Icon getIcon() {
        return null;
    }
}
