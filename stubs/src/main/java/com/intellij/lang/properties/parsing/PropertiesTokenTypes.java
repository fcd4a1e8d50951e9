// Stand-in for the token and node types of properties files.
package com.intellij.lang.properties.parsing;

import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

public interface PropertiesTokenTypes {
    /**
     * FILE and PROPERTY are plain element types here, where the platform's properties plug-in uses
     * stub element types for the file and its properties.
     */
    IFileElementType FILE = new IFileElementType("PROPERTIES_FILE", PropertiesLanguage.INSTANCE);
    IElementType PROPERTIES_LIST = new IElementType("PROPERTIES_LIST", PropertiesLanguage.INSTANCE);
    IElementType PROPERTY = new IElementType("PROPERTY", PropertiesLanguage.INSTANCE);
    IElementType KEY_CHARACTERS = new IElementType("KEY_CHARACTERS", PropertiesLanguage.INSTANCE);
    IElementType KEY_VALUE_SEPARATOR = new IElementType("KEY_VALUE_SEPARATOR", PropertiesLanguage.INSTANCE);
    IElementType VALUE_CHARACTERS = new IElementType("VALUE_CHARACTERS", PropertiesLanguage.INSTANCE);
    IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT", PropertiesLanguage.INSTANCE);
}
