// Stand-in for the XML tree's composite node types (file, document, prolog, tag, attribute, value, text).
package com.intellij.psi.xml;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

public interface XmlElementType {
    IFileElementType XML_FILE = new IFileElementType("XML_FILE", XMLLanguage.INSTANCE);
    IElementType XML_DOCUMENT = new IElementType("XML_DOCUMENT", XMLLanguage.INSTANCE);
    IElementType XML_PROLOG = new IElementType("XML_PROLOG", XMLLanguage.INSTANCE);
    IElementType XML_TAG = new IElementType("XML_TAG", XMLLanguage.INSTANCE);
    IElementType XML_ATTRIBUTE = new IElementType("XML_ATTRIBUTE", XMLLanguage.INSTANCE);
    IElementType XML_ATTRIBUTE_VALUE = new IElementType("XML_ATTRIBUTE_VALUE", XMLLanguage.INSTANCE);
    IElementType XML_TEXT = new IElementType("XML_TEXT", XMLLanguage.INSTANCE);
}
