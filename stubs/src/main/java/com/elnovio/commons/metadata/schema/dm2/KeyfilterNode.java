// Stand-in for the platform's entity metadata schema node KeyfilterNode (<keyfilter> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class KeyfilterNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("keyfilter");
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(KeyfilterNode.class, "name", String.class, false);

    public KeyfilterNode() {
        super(ELEMENT_NAME);
    }
}
