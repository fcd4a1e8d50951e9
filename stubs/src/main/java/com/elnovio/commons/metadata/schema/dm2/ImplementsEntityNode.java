// Stand-in for the platform's entity metadata schema node ImplementsEntityNode (<implementsEntity> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class ImplementsEntityNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("implementsEntity");
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(ImplementsEntityNode.class, "name", String.class, false);

    public ImplementsEntityNode() {
        super(ELEMENT_NAME);
    }

    public String getName() {
        return getAttributeValue(NAME);
    }
}
