// Stand-in for the platform's entity metadata schema node EventNode (<events> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class EventNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("events");
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(EventNode.class, "name", String.class, false);

    public EventNode() {
        super(ELEMENT_NAME);
    }
}
