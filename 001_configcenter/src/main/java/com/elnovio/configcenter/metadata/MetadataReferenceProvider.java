/*
 * Finds references for the XML element under the caret by picking a handler from the enclosing
 * tag's local name and, if the element sits inside an attribute, from the attribute name.
 * Subclasses supply two maps to the constructor: one from tag name to an attribute-name handler
 * map, and one from tag name to a handler for the tag itself. getReferencesByElement climbs to the
 * nearest tag, then checks for an enclosing attribute. Each missing tag, map entry or handler
 * yields the shared empty array, never null.
 */
package com.elnovio.configcenter.metadata;

import com.google.common.collect.Maps;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class MetadataReferenceProvider extends PsiReferenceProvider {
    private final Map<String, Map<String, IElementAttributeReferenceProvider>> _elementAttributeHandlerMap;
    private final Map<String, IElementDefaultReferenceProvider> _elementHandlerMap;

    /**
     * Arguments must alternate name then handler, e.g. ("id", h1, "ref", h2) gives {id→h1,
     * ref→h2}. A repeated name keeps the later handler, and a wrong order fails with
     * ClassCastException.
     */
    protected static Map<String, IElementAttributeReferenceProvider> newAttrReferenceHandlerMap(Object... handlers) {
        Map<String, IElementAttributeReferenceProvider> result = Maps.newHashMap();
        String attrName = null;
        for (Object handler : handlers) {
            if (attrName == null) {
                attrName = (String) handler;
            } else {
                result.put(attrName, (IElementAttributeReferenceProvider) handler);
                attrName = null;
            }
        }
        // An odd count leaves the last name without a handler. This is caught only when assertions
        // are enabled; otherwise that name is silently dropped.
        assert attrName == null;
        return result;
    }

    protected MetadataReferenceProvider(Map<String, Map<String, IElementAttributeReferenceProvider>> elementAttr,
                                        Map<String, IElementDefaultReferenceProvider> elementDefault) {
        _elementAttributeHandlerMap = elementAttr;
        _elementHandlerMap = elementDefault;
    }

    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        PsiReference[] result;

        // With strict set to false, the element itself counts when it is already a tag.
        XmlTag xmlTag = PsiTreeUtil.getParentOfType(element, XmlTag.class, false);
        if (xmlTag == null) {
            result = MetadataReferenceUtil.NO_REFERENCES;
        } else {
            // The attribute check comes first, so an element inside an attribute is never sent to
            // the tag's default handler, even when that attribute has no handler.
            XmlAttribute xmlAttribute = PsiTreeUtil.getParentOfType(element, XmlAttribute.class, false);
            if (xmlAttribute != null) {
                Map<String, IElementAttributeReferenceProvider> handlers = _elementAttributeHandlerMap.get(xmlTag.getLocalName());
                if (handlers != null) {
                    IElementAttributeReferenceProvider handler = handlers.get(xmlAttribute.getName());
                    // The handler gets the attribute's value text plus the original element, not
                    // the attribute node.
                    result = handler == null ? MetadataReferenceUtil.NO_REFERENCES : handler.getReferences(xmlAttribute.getValue(), element);
                } else {
                    result = MetadataReferenceUtil.NO_REFERENCES;
                }
            } else {
                // The default handler receives the tag rather than the element under the caret.
                IElementDefaultReferenceProvider handler = _elementHandlerMap.get(xmlTag.getLocalName());
                result = handler == null ? MetadataReferenceUtil.NO_REFERENCES : handler.getReferences(xmlTag);
            }
        }

        return result;
    }
}
