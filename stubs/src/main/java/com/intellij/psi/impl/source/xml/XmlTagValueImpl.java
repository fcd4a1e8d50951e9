// Stand-in for the content of an XML tag: the children between its start and end tags, and their text.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlText;
import java.util.ArrayList;
import java.util.List;

public class XmlTagValueImpl implements com.intellij.psi.xml.XmlTagValue {
    private final XmlTagImpl myTag;

    XmlTagValueImpl(XmlTagImpl tag) {
        myTag = tag;
    }

    @Override
    public XmlTagChild[] getChildren() {
        List<XmlTagChild> children = new ArrayList<>();
        for (PsiElement child = myTag.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlTagChild) {
                children.add((XmlTagChild) child);
            }
        }
        return children.toArray(new XmlTagChild[0]);
    }

    @Override
    public XmlText[] getTextElements() {
        List<XmlText> texts = new ArrayList<>();
        for (PsiElement child = myTag.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlText) {
                texts.add((XmlText) child);
            }
        }
        return texts.toArray(new XmlText[0]);
    }

    @Override
    public String getText() {
        return getTextRange().substring(myTag.getContainingFile().getText());
    }

    @Override
    public TextRange getTextRange() {
        return myTag.getContentRange();
    }

    @Override
    public String getTrimmedText() {
        StringBuilder sb = new StringBuilder();
        for (XmlText text : getTextElements()) {
            sb.append(text.getValue());
        }
        return sb.toString().trim();
    }

    @Override
    public void setText(String value) {
        setEscapedText(XmlPsiUtil.escape(value, false));
    }

    @Override
    public void setEscapedText(String value) {
        myTag.replaceContent(value);
    }

    @Override
    public boolean hasCDATA() {
        return getText().contains("<![CDATA[");
    }
}
