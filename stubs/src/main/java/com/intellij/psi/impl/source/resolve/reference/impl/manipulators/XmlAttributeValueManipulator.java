// Stand-in for the host's manipulator of XML attribute values: the value's range inside the quotes, edited in place.
package com.intellij.psi.impl.source.resolve.reference.impl.manipulators;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.IncorrectOperationException;

public class XmlAttributeValueManipulator extends AbstractElementManipulator<XmlAttributeValue> {
    @Override
    public XmlAttributeValue handleContentChange(XmlAttributeValue element, TextRange range, String newContent)
            throws IncorrectOperationException {
        String newText = range.replace(element.getText(), newContent);
        return (XmlAttributeValue) ((PsiLanguageInjectionHost) element).updateText(newText);
    }

    @Override
    public TextRange getRangeInElement(XmlAttributeValue element) {
        return element.getValueTextRange().shiftRight(-element.getTextRange().getStartOffset());
    }
}
