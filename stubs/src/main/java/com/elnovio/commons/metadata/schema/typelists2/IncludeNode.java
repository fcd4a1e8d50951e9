// Stand-in for the platform's typelist metadata schema node IncludeNode (<include> element).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class IncludeNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("include");
    public static final XMLAttributeDeclaration<String> CODE =
        new XMLAttributeDeclaration<>(IncludeNode.class, "code", String.class, false);

    public IncludeNode() {
        super(ELEMENT_NAME);
    }
}
