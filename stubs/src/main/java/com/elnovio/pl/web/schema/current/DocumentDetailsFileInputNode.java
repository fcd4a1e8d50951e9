// Stand-in for the platform's PCF schema class of the <DocumentDetailsFileInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class DocumentDetailsFileInputNode extends ValueInputTypeNode {
    public static final XMLAttributeDeclaration<String> SHORTCUT =
            new XMLAttributeDeclaration<>(DocumentDetailsFileInputNode.class, "shortcut", String.class, false);

    public DocumentDetailsFileInputNode() {
        super("DocumentDetailsFileInput");
    }

    public static String getClassDescription() {
        return "Document Details File Input element";
    }
}
