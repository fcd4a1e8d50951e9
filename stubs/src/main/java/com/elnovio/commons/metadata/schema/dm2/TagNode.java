// Stand-in for the platform's entity metadata schema node TagNode (<tag> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class TagNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("tag");
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(TagNode.class, "name", String.class, false);

    public TagNode() {
        super(ELEMENT_NAME);
    }
}
