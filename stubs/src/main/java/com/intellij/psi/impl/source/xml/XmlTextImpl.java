// Stand-in for the XML text PSI: character data of a tag (entities decoded, CDATA unwrapped); a host for injected languages.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.IncorrectOperationException;

public class XmlTextImpl extends XmlElementImpl implements XmlText, PsiLanguageInjectionHost {
    public XmlTextImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getValue() {
        return XmlPsiUtil.decode(getText());
    }

    @Override
    public void setValue(String s) throws IncorrectOperationException {
        XmlPsiUtil.replace(this, getTextRange(), XmlPsiUtil.escape(s, false), getTextRange().getStartOffset(), null);
    }

    @Override
    public XmlElement insertAtOffset(XmlElement element, int displayOffset) throws IncorrectOperationException {
        int offset = getTextRange().getStartOffset() + displayToPhysical(displayOffset);
        return XmlPsiUtil.replace(this, new TextRange(offset, offset), element.getText(), offset, XmlElement.class);
    }

    @Override
    public void insertText(String text, int displayOffset) throws IncorrectOperationException {
        int offset = getTextRange().getStartOffset() + displayToPhysical(displayOffset);
        XmlPsiUtil.replace(this, new TextRange(offset, offset), XmlPsiUtil.escape(text, false), offset, null);
    }

    @Override
    public void removeText(int displayStart, int displayEnd) throws IncorrectOperationException {
        int base = getTextRange().getStartOffset();
        XmlPsiUtil.replace(this, new TextRange(base + displayToPhysical(displayStart), base + displayToPhysical(displayEnd)),
                "", base, null);
    }

    // Offsets between the raw text and the decoded value; each entity or CDATA wrapper shifts them.
    @Override
    public int physicalToDisplay(int offset) {
        return XmlPsiUtil.decode(getText().substring(0, Math.min(offset, getTextLength()))).length();
    }

    @Override
    public int displayToPhysical(int offset) {
        String text = getText();
        for (int physical = 0; physical <= text.length(); physical++) {
            if (physicalToDisplay(physical) >= offset) {
                return physical;
            }
        }
        return text.length();
    }

    @Override
    public XmlText split(int displayIndex) {
        // Always throws in this stub, unlike the IntelliJ Platform's XmlTextImpl, which splits the
        // text into two XmlText elements at the given display index.
        throw new IncorrectOperationException("Splitting XML text is not supported");
    }

    @Override
    public boolean isValidHost() {
        return true;
    }

    @Override
    public PsiLanguageInjectionHost updateText(String text) {
        return XmlPsiUtil.replace(this, getTextRange(), text, getTextRange().getStartOffset(), XmlTextImpl.class);
    }

    @Override
    public LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() {
        return new LiteralTextEscaper<XmlTextImpl>(this) {
            @Override
            public boolean decode(TextRange rangeInsideHost, StringBuilder outChars) {
                outChars.append(XmlPsiUtil.decode(rangeInsideHost.substring(myHost.getText()))); // the value: entities decoded, CDATA unwrapped
                return true;
            }

            @Override
            public int getOffsetInHost(int offsetInDecoded, TextRange rangeInsideHost) {
                int offset = myHost.displayToPhysical(myHost.physicalToDisplay(rangeInsideHost.getStartOffset()) + offsetInDecoded);
                return offset <= rangeInsideHost.getEndOffset() ? offset : -1;
            }

            @Override
            public boolean isOneLine() {
                return false;
            }
        };
    }
}
