// Stand-in for the platform's entity metadata schema node LocalizedNode (<localization> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class LocalizedNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("localization");
    public static final XMLAttributeDeclaration<Boolean> NULLOK =
        new XMLAttributeDeclaration<>(LocalizedNode.class, "nullok", Boolean.class, false);

    public LocalizedNode() {
        super(ELEMENT_NAME);
    }
}
