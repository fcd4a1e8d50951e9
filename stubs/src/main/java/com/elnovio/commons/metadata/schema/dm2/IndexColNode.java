// Stand-in for the platform's entity metadata schema node IndexColNode (<indexcol> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class IndexColNode extends PLXMLNode {
    public static final QName ELEMENT_NAME = new QName("indexcol");
    public static final XMLAttributeDeclaration<String> NAME =
        new XMLAttributeDeclaration<>(IndexColNode.class, "name", String.class, false);
    public static final XMLAttributeDeclaration<Integer> KEYPOSITION =
        new XMLAttributeDeclaration<>(IndexColNode.class, "keyposition", Integer.class, false);

    public IndexColNode() {
        super(ELEMENT_NAME);
    }

    public Integer getKeyPosition() {
        String value = getAttributeValue(KEYPOSITION);
        return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
    }
}
