// Stand-in for the platform's PCF schema class of the <DocumentLink> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class DocumentLinkNode extends ActionBaseNode {
    public static final XMLAttributeDeclaration<String> STYLE_CLASS =
            new XMLAttributeDeclaration<>(DocumentLinkNode.class, "styleClass", String.class, false);

    public DocumentLinkNode() {
        super("DocumentLink");
    }

    public static String getClassDescription() {
        return "Document Link element";
    }
}
