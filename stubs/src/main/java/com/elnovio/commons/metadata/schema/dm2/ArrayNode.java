// Stand-in for the platform's entity metadata schema node ArrayNode (<array> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class ArrayNode extends FieldNodeBase {
    public static final QName ELEMENT_NAME = new QName("array");
    public static final XMLAttributeDeclaration<String> ARRAYENTITY =
        new XMLAttributeDeclaration<>(ArrayNode.class, "arrayentity", String.class, false);
    public static final XMLAttributeDeclaration<String> ARRAYFIELD =
        new XMLAttributeDeclaration<>(ArrayNode.class, "arrayfield", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(ArrayNode.class, "desc", String.class, false);

    public ArrayNode() {
        super(ELEMENT_NAME);
    }

    public String getArrayEntity() {
        return getAttributeValue(ARRAYENTITY);
    }
}
