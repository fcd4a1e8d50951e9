// Stand-in for the platform's entity metadata schema node ViewEntityNameNode (<viewEntityName> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class ViewEntityNameNode extends FieldNodeBase {
    public static final QName ELEMENT_NAME = new QName("viewEntityName");
    public static final XMLAttributeDeclaration<String> PATH =
        new XMLAttributeDeclaration<>(ViewEntityNameNode.class, "path", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(ViewEntityNameNode.class, "desc", String.class, false);

    public ViewEntityNameNode() {
        super(ELEMENT_NAME);
    }
}
