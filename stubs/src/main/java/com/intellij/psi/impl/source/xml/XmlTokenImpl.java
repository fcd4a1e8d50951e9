// Stand-in for the XML token PSI: a leaf of an XML file (delimiters, names, values) that answers its token type.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlToken;

public class XmlTokenImpl extends LeafPsiElement implements XmlToken {
    public XmlTokenImpl(IElementType type, CharSequence text) {
        super(type, text);
    }

    @Override
    public IElementType getTokenType() {
        return getElementType();
    }

    @Override
    public boolean processElements(PsiElementProcessor processor, PsiElement place) {
        return processor.execute(this);
    }
}
