// Stand-in for the platform's entity metadata schema node ColumnParamNode (<columnParam> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class ColumnParamNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("columnParam");
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(ColumnParamNode.class, "name", String.class, false);
    public static final XMLAttributeDeclaration<String> VALUE =
        new XMLAttributeDeclaration<>(ColumnParamNode.class, "value", String.class, false);

    public ColumnParamNode() {
        super(ELEMENT_NAME);
    }

    public String getName() {
        return getAttributeValue(NAME);
    }

    public String getValue() {
        return getAttributeValue(VALUE);
    }
}
