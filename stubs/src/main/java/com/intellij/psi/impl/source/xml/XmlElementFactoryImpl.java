// Stand-in for the host's XML element factory: tags, attributes and text parsed from a small XML snippet.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.Language;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.IncorrectOperationException;

public class XmlElementFactoryImpl extends XmlElementFactory {
    private final Project myProject;

    public XmlElementFactoryImpl(Project project) {
        myProject = project;
    }

    @Override
    public XmlTag createTagFromText(CharSequence text, Language language) throws IncorrectOperationException {
        // The language argument is ignored here: every snippet is parsed as plain XML, so the HTML
        // and XHTML variants and context-dependent attributes also come out as XML. The platform
        // factory parses with the requested language.
        PsiFile file = PsiFileFactory.getInstance(myProject).createFileFromText("dummy.xml", XMLLanguage.INSTANCE, text);
        XmlTag tag = file instanceof XmlFile ? ((XmlFile) file).getRootTag() : null;
        if (tag == null) {
            throw new IncorrectOperationException("Not a tag: " + text);
        }
        return tag;
    }

    @Override
    public XmlTag createTagFromText(CharSequence text) throws IncorrectOperationException {
        return createTagFromText(text, XMLLanguage.INSTANCE);
    }

    @Override
    public XmlTag createXHTMLTagFromText(String text) throws IncorrectOperationException {
        return createTagFromText(text);
    }

    @Override
    public XmlTag createHTMLTagFromText(String text) throws IncorrectOperationException {
        return createTagFromText(text);
    }

    @Override
    public XmlText createDisplayText(String text) throws IncorrectOperationException {
        XmlText[] texts = createTagFromText("<a>" + XmlPsiUtil.escape(text, false) + "</a>").getValue().getTextElements();
        if (texts.length == 0) {
            throw new IncorrectOperationException("No text: " + text);
        }
        return texts[0];
    }

    @Override
    public XmlAttribute createXmlAttribute(String name, String value) throws IncorrectOperationException {
        XmlAttribute[] attributes = createTagFromText("<a " + name + "=\"" + XmlPsiUtil.escape(value, true) + "\"/>")
                .getAttributes();
        if (attributes.length != 1) {
            throw new IncorrectOperationException("Not an attribute name: " + name);
        }
        return attributes[0];
    }

    @Override
    public XmlAttribute createAttribute(String name, String value, PsiElement context) throws IncorrectOperationException {
        return createXmlAttribute(name, value);
    }
}
