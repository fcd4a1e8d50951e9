// Stand-in for the platform's entity metadata schema node ViewEntityLinkNode (<viewEntityLink> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class ViewEntityLinkNode extends FieldNodeBase {
    public static final QName ELEMENT_NAME = new QName("viewEntityLink");
    public static final XMLAttributeDeclaration<String> PATH =
        new XMLAttributeDeclaration<>(ViewEntityLinkNode.class, "path", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(ViewEntityLinkNode.class, "desc", String.class, false);

    public ViewEntityLinkNode() {
        super(ELEMENT_NAME);
    }
}
