// Stand-in for the XML prolog PSI (declaration and processing instructions before the root tag; no DTD model).
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.xml.XmlDoctype;
import com.intellij.psi.xml.XmlProlog;

public class XmlPrologImpl extends XmlElementImpl implements XmlProlog {
    public XmlPrologImpl(ASTNode node) {
        super(node);
    }

    @Override
    public XmlDoctype getDoctype() {
        return null;
    }
}
