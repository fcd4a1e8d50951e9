// Stand-in for the host's XML helpers: registering reference providers on attribute values and tags.
package com.intellij.xml.util;

import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;

public class XmlUtil {
    public static void registerXmlAttributeValueReferenceProvider(PsiReferenceRegistrar registrar, String[] attributeNames,
                                                                  ElementFilter elementFilter, boolean caseSensitive,
                                                                  PsiReferenceProvider provider) {
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(XmlAttributeValue.class).with(
                new PatternCondition<XmlAttributeValue>("xmlAttributeValue") {
                    @Override
                    public boolean accepts(XmlAttributeValue value, ProcessingContext context) {
                        PsiElement parent = value.getParent();
                        String name = parent instanceof XmlAttribute ? ((XmlAttribute) parent).getName() : null;
                        return nameMatches(name, attributeNames, caseSensitive) && filterAccepts(elementFilter, value);
                    }
                }), provider);
    }

    public static void registerXmlTagReferenceProvider(PsiReferenceRegistrar registrar, String[] names,
                                                       ElementFilter elementFilter, boolean caseSensitive,
                                                       PsiReferenceProvider provider) {
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(XmlTag.class).with(
                new PatternCondition<XmlTag>("xmlTag") {
                    @Override
                    public boolean accepts(XmlTag tag, ProcessingContext context) {
                        return nameMatches(tag.getLocalName(), names, caseSensitive) && filterAccepts(elementFilter, tag);
                    }
                }), provider);
    }

    private static boolean nameMatches(String name, String[] names, boolean caseSensitive) {
        if (names == null) {
            return true;
        }
        if (name == null) {
            return false;
        }
        for (String candidate : names) {
            if (caseSensitive ? candidate.equals(name) : candidate.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean filterAccepts(ElementFilter filter, PsiElement element) {
        return filter == null || (filter.isClassAcceptable(element.getClass()) && filter.isAcceptable(element, element));
    }
}
