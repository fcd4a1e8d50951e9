// Stand-in for the XML tag PSI: name, namespace, attributes, sub-tags and content of an element.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlTagImpl extends XmlElementImpl implements XmlTag {
    public XmlTagImpl(ASTNode node) {
        super(node);
    }

    @Override
    public com.intellij.psi.PsiReference[] getReferences() {
        // the registered psi.referenceContributor providers for tags
        return com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }

    private ASTNode getStartNameNode() {
        return getNode().findChildByType(XmlTokenType.XML_NAME);
    }

    // The start tag's closing '>' (or '/>'), the end tag's opening '</'.
    private ASTNode findChild(com.intellij.psi.tree.IElementType type) {
        return getNode().findChildByType(type);
    }

    @Override
    public String getName() {
        ASTNode name = getStartNameNode();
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
        String ns = getNamespaceByPrefix(getNamespacePrefix());
        return ns == null ? "" : ns;
    }

    @Override
    public XmlElementDescriptor getDescriptor() {
        // Always null in this stub, as are the namespace descriptor and metadata below; the
        // platform looks the element up in its schema or DTD.
        return null;
    }

    @Override
    public XmlNSDescriptor getNSDescriptor(String namespace, boolean strict) {
        return null;
    }

    @Override
    public PsiMetaData getMetaData() {
        return null;
    }

    @Override
    public XmlAttribute[] getAttributes() {
        List<XmlAttribute> attributes = new ArrayList<>();
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlAttribute) {
                attributes.add((XmlAttribute) child);
            }
        }
        return attributes.toArray(new XmlAttribute[0]);
    }

    @Override
    public XmlAttribute getAttribute(String name) {
        for (XmlAttribute attribute : getAttributes()) {
            if (attribute.getName().equals(name)) {
                return attribute;
            }
        }
        return null;
    }

    @Override
    public XmlAttribute getAttribute(String name, String namespace) {
        if (namespace == null || namespace.isEmpty() || namespace.equals(getNamespace())) {
            XmlAttribute plain = getAttribute(name);
            if (plain != null) {
                return plain;
            }
        }
        for (XmlAttribute attribute : getAttributes()) {
            if (attribute.getLocalName().equals(name) && attribute.getNamespace().equals(namespace == null ? "" : namespace)) {
                return attribute;
            }
        }
        return null;
    }

    @Override
    public String getAttributeValue(String name) {
        XmlAttribute attribute = getAttribute(name);
        return attribute == null ? null : attribute.getValue();
    }

    @Override
    public String getAttributeValue(String name, String namespace) {
        XmlAttribute attribute = getAttribute(name, namespace);
        return attribute == null ? null : attribute.getValue();
    }

    @Override
    public XmlAttribute setAttribute(String name, String value) throws IncorrectOperationException {
        XmlAttribute existing = getAttribute(name);
        if (existing != null) {
            int start = existing.getTextRange().getStartOffset();
            existing.setValue(value);
            return XmlPsiUtil.replace(this, new TextRange(start, start), "", start, XmlAttribute.class);
        }
        ASTNode end = findChild(XmlTokenType.XML_EMPTY_ELEMENT_END);
        if (end == null) {
            end = findChild(XmlTokenType.XML_TAG_END);
        }
        int offset = end != null ? end.getTextRange().getStartOffset() : getStartNameNode().getTextRange().getEndOffset();
        String text = " " + name + "=\"" + XmlPsiUtil.escape(value, true) + "\"";
        return XmlPsiUtil.replace(this, new TextRange(offset, offset), text, offset + 1, XmlAttribute.class);
    }

    @Override
    public XmlAttribute setAttribute(String qname, String namespace, String value) throws IncorrectOperationException {
        // The namespace argument is ignored: the qualified name is written as given and no xmlns
        // declaration is added. The platform binds a prefix to the namespace.
        return setAttribute(qname, value);
    }

    @Override
    public XmlTag createChildTag(String localName, String namespace, String bodyText, boolean enforceNamespacesDeep) {
        // The namespace and enforceNamespacesDeep arguments are ignored, so the new tag gets no
        // xmlns declaration. The platform declares the namespace when it is not already in scope.
        String text = bodyText == null ? "<" + localName + "/>" : "<" + localName + ">" + bodyText + "</" + localName + ">";
        // Parsed with this tag's own (XML-language) file type, which the host has registered.
        FileType type = getContainingFile().getFileType();
        PsiFile file = type instanceof LanguageFileType && ((LanguageFileType) type).getLanguage() == XMLLanguage.INSTANCE
                ? PsiFileFactory.getInstance(getProject()).createFileFromText("dummy." + type.getDefaultExtension(), type, text)
                : PsiFileFactory.getInstance(getProject()).createFileFromText("dummy.xml", XMLLanguage.INSTANCE, text);
        return file instanceof XmlFile ? ((XmlFile) file).getRootTag() : null;
    }

    @Override
    public XmlTag addSubTag(XmlTag subTag, boolean first) {
        String text = subTag.getText();
        if (isEmpty()) {
            ASTNode end = findChild(XmlTokenType.XML_EMPTY_ELEMENT_END);
            int offset = end.getTextRange().getStartOffset();
            return XmlPsiUtil.replace(this, end.getTextRange(), ">" + text + "</" + getName() + ">", offset + 1, XmlTag.class);
        }
        TextRange content = getContentRange();
        int offset = first ? content.getStartOffset() : content.getEndOffset();
        return XmlPsiUtil.replace(this, new TextRange(offset, offset), text, offset, XmlTag.class);
    }

    // An attribute is added after the others, a tag as the last sub-tag.
    @Override
    public PsiElement add(PsiElement element) throws IncorrectOperationException {
        if (element instanceof XmlAttribute) {
            return setAttribute(((XmlAttribute) element).getName(), ((XmlAttribute) element).getValue());
        }
        if (element instanceof XmlTag) {
            return addSubTag((XmlTag) element, false);
        }
        return super.add(element);
    }

    @Override
    public XmlTag[] getSubTags() {
        List<XmlTag> tags = new ArrayList<>();
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlTag) {
                tags.add((XmlTag) child);
            }
        }
        return tags.toArray(new XmlTag[0]);
    }

    @Override
    public XmlTag[] findSubTags(String qname) {
        List<XmlTag> tags = new ArrayList<>();
        for (XmlTag tag : getSubTags()) {
            if (tag.getName().equals(qname)) {
                tags.add(tag);
            }
        }
        return tags.toArray(new XmlTag[0]);
    }

    @Override
    public XmlTag[] findSubTags(String localName, String namespace) {
        List<XmlTag> tags = new ArrayList<>();
        for (XmlTag tag : getSubTags()) {
            if (tag.getLocalName().equals(localName)
                    && (namespace == null || namespace.isEmpty() || namespace.equals(tag.getNamespace()))) {
                tags.add(tag);
            }
        }
        return tags.toArray(new XmlTag[0]);
    }

    @Override
    public XmlTag findFirstSubTag(String qname) {
        XmlTag[] tags = findSubTags(qname);
        return tags.length > 0 ? tags[0] : null;
    }

    @Override
    public String getSubTagText(String qname) {
        XmlTag tag = findFirstSubTag(qname);
        return tag == null ? null : tag.getValue().getText();
    }

    @Override
    public Map<String, String> getLocalNamespaceDeclarations() {
        Map<String, String> declarations = new LinkedHashMap<>();
        for (XmlAttribute attribute : getAttributes()) {
            if (attribute.isNamespaceDeclaration()) {
                String name = attribute.getName();
                declarations.put(name.equals("xmlns") ? "" : name.substring(6), attribute.getValue());
            }
        }
        return declarations;
    }

    @Override
    public boolean hasNamespaceDeclarations() {
        return !getLocalNamespaceDeclarations().isEmpty();
    }

    @Override
    public String getNamespaceByPrefix(String prefix) {
        for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
            String ns = tag.getLocalNamespaceDeclarations().get(prefix == null ? "" : prefix);
            if (ns != null) {
                return ns;
            }
        }
        return prefix == null || prefix.isEmpty() ? "" : null;
    }

    @Override
    public String getPrefixByNamespace(String namespace) {
        for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
            for (Map.Entry<String, String> e : tag.getLocalNamespaceDeclarations().entrySet()) {
                if (e.getValue().equals(namespace)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    @Override
    public String[] knownNamespaces() {
        Set<String> namespaces = new LinkedHashSet<>();
        for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
            namespaces.addAll(tag.getLocalNamespaceDeclarations().values());
        }
        return namespaces.toArray(new String[0]);
    }

    @Override
    public XmlTagValue getValue() {
        return new XmlTagValueImpl(this);
    }

    @Override
    public boolean isEmpty() {
        return findChild(XmlTokenType.XML_EMPTY_ELEMENT_END) != null;
    }

    // The range between the start tag's '>' and the end tag's '</' (empty for <a/>).
    TextRange getContentRange() {
        ASTNode startEnd = findChild(XmlTokenType.XML_TAG_END);
        if (startEnd == null || isEmpty()) {
            int end = getTextRange().getEndOffset();
            return new TextRange(end, end);
        }
        int start = startEnd.getTextRange().getEndOffset();
        ASTNode endStart = findChild(XmlTokenType.XML_END_TAG_START);
        int end = endStart != null ? endStart.getTextRange().getStartOffset() : getTextRange().getEndOffset();
        return new TextRange(start, Math.max(start, end));
    }

    void replaceContent(String text) {
        if (isEmpty()) {
            ASTNode end = findChild(XmlTokenType.XML_EMPTY_ELEMENT_END);
            XmlPsiUtil.replace(this, end.getTextRange(), ">" + text + "</" + getName() + ">", 0, null);
        } else {
            XmlPsiUtil.replace(this, getContentRange(), text, 0, null);
        }
    }

    @Override
    public void collapseIfEmpty() {
        if (isEmpty() || !getValue().getText().trim().isEmpty()) {
            return;
        }
        ASTNode startEnd = findChild(XmlTokenType.XML_TAG_END);
        if (startEnd != null) {
            XmlPsiUtil.replace(this, new TextRange(startEnd.getTextRange().getStartOffset(), getTextRange().getEndOffset()),
                    "/>", 0, null);
        }
    }

    @Override
    public PsiElement setName(String name) throws IncorrectOperationException {
        int start = getTextRange().getStartOffset();
        ASTNode endStart = findChild(XmlTokenType.XML_END_TAG_START);
        if (endStart != null) {
            ASTNode endName = endStart.getTreeNext();
            while (endName != null && endName.getElementType() != XmlTokenType.XML_NAME) {
                endName = endName.getTreeNext();
            }
            if (endName != null) {
                XmlPsiUtil.replace(this, endName.getTextRange(), name, start, null);
            }
        }
        XmlTag fresh = XmlPsiUtil.replace(this, new TextRange(start, start), "", start + 1, XmlTag.class);
        ASTNode nameNode = fresh == null ? null : fresh.getNode().findChildByType(XmlTokenType.XML_NAME);
        if (nameNode == null) {
            throw new IncorrectOperationException("Tag has no name");
        }
        return XmlPsiUtil.replace(fresh, nameNode.getTextRange(), name, start + 1, XmlTag.class);
    }
}
