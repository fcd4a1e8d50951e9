// Stand-in for the platform's typelist metadata schema node ExcludeNode (<exclude> element).
package com.elnovio.commons.metadata.schema.typelists2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class ExcludeNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("exclude");
    public static final XMLAttributeDeclaration<String> CODE =
        new XMLAttributeDeclaration<>(ExcludeNode.class, "code", String.class, false);

    public ExcludeNode() {
        super(ELEMENT_NAME);
    }
}
