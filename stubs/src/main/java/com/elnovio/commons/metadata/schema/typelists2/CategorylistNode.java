// Stand-in for the platform's typelist metadata schema node CategorylistNode (<categorylist> element).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class CategorylistNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("categorylist");
    public static final XMLAttributeDeclaration<String> TYPELIST =
        new XMLAttributeDeclaration<>(CategorylistNode.class, "typelist", String.class, false);

    public CategorylistNode() {
        super(ELEMENT_NAME);
    }
}
