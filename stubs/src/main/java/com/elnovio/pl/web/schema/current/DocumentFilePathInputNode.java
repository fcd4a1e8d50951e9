// Stand-in for the platform's PCF schema class of the <DocumentFilePathInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class DocumentFilePathInputNode extends ValueInputTypeNode {
    public static final XMLAttributeDeclaration<String> SHORTCUT =
            new XMLAttributeDeclaration<>(DocumentFilePathInputNode.class, "shortcut", String.class, false);

    public DocumentFilePathInputNode() {
        super("DocumentFilePathInput");
    }

    public static String getClassDescription() {
        return "Document File Path Input element";
    }
}
