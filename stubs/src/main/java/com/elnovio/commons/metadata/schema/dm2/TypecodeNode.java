// Stand-in for the platform's entity metadata schema node TypecodeNode (<typecode> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class TypecodeNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("typecode");
    public static final XMLAttributeDeclaration<String> TYPECODE =
        new XMLAttributeDeclaration<>(TypecodeNode.class, "typecode", String.class, false);

    public TypecodeNode() {
        super(ELEMENT_NAME);
    }
}
