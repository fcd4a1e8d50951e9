// Stand-in for the platform's entity metadata schema node EdgeForeignKeyNode (<edgeForeignKey> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class EdgeForeignKeyNode extends LinkNodeBase {
    public static final QName ELEMENT_NAME = new QName("edgeForeignKey");
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(EdgeForeignKeyNode.class, "desc", String.class, false);

    public EdgeForeignKeyNode() {
        super(ELEMENT_NAME);
    }
}
