// Stand-in for the XML document PSI: the prolog and the root tag.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlProlog;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlNSDescriptor;

public class XmlDocumentImpl extends XmlElementImpl implements XmlDocument {
    public XmlDocumentImpl(ASTNode node) {
        super(node);
    }

    @Override
    public XmlProlog getProlog() {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlProlog) {
                return (XmlProlog) child;
            }
        }
        return null;
    }

    @Override
    public XmlTag getRootTag() {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlTag) {
                return (XmlTag) child;
            }
        }
        return null;
    }

    @Override
    public XmlNSDescriptor getRootTagNSDescriptor() {
        // Always null in this stub, as is the default descriptor below; the platform resolves the
        // namespace descriptor from the document's schema or DTD.
        return null;
    }

    @Override
    public XmlNSDescriptor getDefaultNSDescriptor(String namespace, boolean strict) {
        return null;
    }

    @Override
    public PsiMetaData getMetaData() {
        return null;
    }
}
