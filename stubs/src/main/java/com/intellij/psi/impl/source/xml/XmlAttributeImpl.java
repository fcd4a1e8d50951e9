// Stand-in for the XML attribute PSI: name, namespace and decoded value of an attribute.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.xml.XmlAttributeDescriptor;

public class XmlAttributeImpl extends XmlElementImpl implements XmlAttribute {
    public XmlAttributeImpl(ASTNode node) {
        super(node);
    }

    private ASTNode getNameNode() {
        return getNode().findChildByType(XmlTokenType.XML_NAME);
    }

    @Override
    public String getName() {
        ASTNode name = getNameNode();
        return name == null ? "" : name.getText();
    }

    @Override
    public String getLocalName() {
        String name = getName();
        return name.substring(name.indexOf(':') + 1);
    }

    @Override
    public String getNamespacePrefix() {
        String name = getName();
        int colon = name.indexOf(':');
        return colon < 0 ? "" : name.substring(0, colon);
    }

    @Override
    public String getNamespace() {
        String prefix = getNamespacePrefix();
        if (prefix.isEmpty()) {
            return "";
        }
        XmlTag tag = getParent();
        String ns = tag == null ? null : tag.getNamespaceByPrefix(prefix);
        return ns == null ? "" : ns;
    }

    @Override
    public XmlElement getNameElement() {
        // Always null here; the platform returns the attribute's name token.
        return null;
    }

    @Override
    public XmlTag getParent() {
        PsiElement parent = super.getParent();
        return parent instanceof XmlTag ? (XmlTag) parent : null;
    }

    @Override
    public XmlAttributeValue getValueElement() {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlAttributeValue) {
                return (XmlAttributeValue) child;
            }
        }
        return null;
    }

    @Override
    public String getValue() {
        XmlAttributeValue value = getValueElement();
        return value == null ? null : value.getValue();
    }

    @Override
    public String getDisplayValue() {
        // No entity references are decoded, so display and physical offsets are the same; the
        // platform decodes them and maps offsets between the two.
        return getValue();
    }

    @Override
    public int physicalToDisplay(int offset) {
        return offset;
    }

    @Override
    public int displayToPhysical(int offset) {
        return offset;
    }

    @Override
    public TextRange getValueTextRange() {
        XmlAttributeValue value = getValueElement();
        if (!(value instanceof XmlAttributeValueImpl)) {
            return new TextRange(getTextLength(), getTextLength());
        }
        return ((XmlAttributeValueImpl) value).getValueRangeInElement().shiftRight(value.getStartOffsetInParent());
    }

    @Override
    public boolean isNamespaceDeclaration() {
        String name = getName();
        return name.equals("xmlns") || name.startsWith("xmlns:");
    }

    @Override
    public XmlAttributeDescriptor getDescriptor() {
        // Always null; the platform resolves the descriptor from the tag's schema or DTD.
        return null;
    }

    @Override
    public void setValue(String value) throws IncorrectOperationException {
        String quoted = "\"" + XmlPsiUtil.escape(value, true) + "\"";
        XmlAttributeValue valueElement = getValueElement();
        int start = getTextRange().getStartOffset();
        if (valueElement != null) {
            XmlPsiUtil.replace(this, valueElement.getTextRange(), quoted, start, null);
        } else {
            int end = getTextRange().getEndOffset();
            XmlPsiUtil.replace(this, new TextRange(end, end), (getText().endsWith("=") ? "" : "=") + quoted, start, null);
        }
    }

    // Replaced and deleted through the document's text like the other edits of these elements.
    @Override
    public PsiElement replace(PsiElement newElement) throws IncorrectOperationException {
        int start = getTextRange().getStartOffset();
        return XmlPsiUtil.replace(this, getTextRange(), newElement.getText(), start, XmlAttribute.class);
    }

    @Override
    public void delete() throws IncorrectOperationException {
        PsiElement before = getPrevSibling();
        int start = before instanceof PsiWhiteSpace ? before.getTextRange().getStartOffset() : getTextRange().getStartOffset();
        XmlPsiUtil.replace(this, new TextRange(start, getTextRange().getEndOffset()), "", start, null);
    }

    @Override
    public PsiElement setName(String name) throws IncorrectOperationException {
        ASTNode nameNode = getNameNode();
        if (nameNode == null) {
            throw new IncorrectOperationException("Attribute has no name");
        }
        int start = nameNode.getTextRange().getStartOffset();
        return XmlPsiUtil.replace(this, nameNode.getTextRange(), name, start, XmlAttribute.class);
    }
}
