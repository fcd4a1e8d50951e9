// Stand-in for the platform's entity metadata schema node RemoveIndexNode (<remove-index> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class RemoveIndexNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("remove-index");
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(RemoveIndexNode.class, "name", String.class, false);

    public RemoveIndexNode() {
        super(ELEMENT_NAME);
    }
}
