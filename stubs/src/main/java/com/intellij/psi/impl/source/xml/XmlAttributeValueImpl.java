// Stand-in for the XML attribute value PSI: the quoted value, decoded; a host for injected languages.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTokenType;

public class XmlAttributeValueImpl extends XmlElementImpl implements XmlAttributeValue, PsiLanguageInjectionHost {
    public XmlAttributeValueImpl(ASTNode node) {
        super(node);
    }

    // The value's range inside this element, without the quotes.
    TextRange getValueRangeInElement() {
        String text = getText();
        int start = 0;
        int end = text.length();
        ASTNode first = getNode().getFirstChildNode();
        ASTNode last = getNode().getLastChildNode();
        if (first != null && first.getElementType() == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER) {
            start = first.getTextLength();
        }
        if (last != null && last != first && last.getElementType() == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
            end -= last.getTextLength();
        }
        return new TextRange(start, Math.max(start, end));
    }

    @Override
    public String getValue() {
        return XmlPsiUtil.decode(getValueRangeInElement().substring(getText()));
    }

    @Override
    public TextRange getValueTextRange() {
        return getValueRangeInElement().shiftRight(getTextRange().getStartOffset());
    }

    @Override
    public com.intellij.psi.PsiReference[] getReferences() {
        // the registered psi.referenceContributor providers, as for every XML attribute value
        return com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }

    @Override
    public boolean isValidHost() {
        return true;
    }

    @Override
    public PsiLanguageInjectionHost updateText(String text) {
        int start = getTextRange().getStartOffset();
        return XmlPsiUtil.replace(this, getTextRange(), text, start + Math.min(1, text.length() - 1),
                XmlAttributeValueImpl.class);
    }

    @Override
    public LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() {
        return new LiteralTextEscaper<XmlAttributeValueImpl>(this) {
            @Override
            public boolean decode(TextRange rangeInsideHost, StringBuilder outChars) {
                // This stub copies the quoted text as it stands, so an entity such as &amp; stays
                // five characters and each decoded offset maps one to one to the host (as
                // getOffsetInHost assumes); the platform's attribute escaper decodes entities, so
                // the two can differ where a value holds them.
                outChars.append(rangeInsideHost.substring(myHost.getText()));
                return true;
            }

            @Override
            public int getOffsetInHost(int offsetInDecoded, TextRange rangeInsideHost) {
                int offset = rangeInsideHost.getStartOffset() + offsetInDecoded;
                return offset <= rangeInsideHost.getEndOffset() ? offset : -1;
            }

            @Override
            public TextRange getRelevantTextRange() {
                return myHost.getValueRangeInElement();
            }

            @Override
            public boolean isOneLine() {
                return true;
            }
        };
    }
}
