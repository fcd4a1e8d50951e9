// Stand-in for the XML file PSI: the document and root tag parsed from the file's text.
package com.intellij.psi.impl.source.xml;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class XmlFileImpl extends PsiFileBase implements XmlFile {
    public XmlFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, XMLLanguage.INSTANCE);
    }

    @Override
    public FileType getFileType() {
        return getViewProvider().getFileType();
    }

    @Override
    public XmlDocument getDocument() {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlDocument) {
                return (XmlDocument) child;
            }
        }
        return null;
    }

    @Override
    public XmlTag getRootTag() {
        XmlDocument document = getDocument();
        return document == null ? null : document.getRootTag();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean processElements(PsiElementProcessor processor, PsiElement place) {
        XmlDocument document = getDocument();
        return document == null || document.processElements(processor, place);
    }

    @Override
    public GlobalSearchScope getFileResolveScope() {
        return GlobalSearchScope.allScope(getProject());
    }

    @Override
    public boolean ignoreReferencedElementAccessibility() {
        return false;
    }

    @Override
    public String toString() {
        return "XmlFile:" + getName();
    }
}
