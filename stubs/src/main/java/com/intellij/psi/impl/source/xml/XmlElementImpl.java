// Base of the stand-in XML PSI elements: an AST-backed element whose children can be walked by a processor.
package com.intellij.psi.impl.source.xml;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;

import java.util.ArrayList;
import java.util.List;

public class XmlElementImpl extends ASTWrapperPsiElement implements XmlElement {
    public XmlElementImpl(ASTNode node) {
        super(node);
    }

    /** All child elements, tokens included, as the platform's XML elements give them. */
    @Override
    public PsiElement[] getChildren() {
        List<PsiElement> children = new ArrayList<>();
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            children.add(child);
        }
        return children.toArray(PsiElement.EMPTY_ARRAY);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean processElements(PsiElementProcessor processor, PsiElement place) {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!processor.execute(child)) {
                return false;
            }
        }
        return true;
    }

    public XmlTag getParentTag() {
        PsiElement parent = getParent();
        return parent instanceof XmlTag ? (XmlTag) parent : null;
    }

    public XmlTagChild getNextSiblingInTag() {
        for (PsiElement s = getNextSibling(); s != null; s = s.getNextSibling()) {
            if (s instanceof XmlTagChild) {
                return (XmlTagChild) s;
            }
        }
        return null;
    }

    public XmlTagChild getPrevSiblingInTag() {
        for (PsiElement s = getPrevSibling(); s != null; s = s.getPrevSibling()) {
            if (s instanceof XmlTagChild) {
                return (XmlTagChild) s;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + getNode().getElementType();
    }
}
