// Stand-in for the platform's entity metadata schema node OneToOneNode (<onetoone> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class OneToOneNode extends LinkNodeBase {
    public static final QName ELEMENT_NAME = new QName("onetoone");
    public static final XMLAttributeDeclaration<String> LINK_FIELD =
        new XMLAttributeDeclaration<>(OneToOneNode.class, "linkField", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(OneToOneNode.class, "desc", String.class, false);

    public OneToOneNode() {
        super(ELEMENT_NAME);
    }
}
