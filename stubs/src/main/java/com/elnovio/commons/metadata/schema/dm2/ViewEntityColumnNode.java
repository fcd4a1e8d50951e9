// Stand-in for the platform's entity metadata schema node ViewEntityColumnNode (<viewEntityColumn> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class ViewEntityColumnNode extends FieldNodeBase {
    public static final QName ELEMENT_NAME = new QName("viewEntityColumn");
    public static final XMLAttributeDeclaration<String> PATH =
        new XMLAttributeDeclaration<>(ViewEntityColumnNode.class, "path", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(ViewEntityColumnNode.class, "desc", String.class, false);

    public ViewEntityColumnNode() {
        super(ELEMENT_NAME);
    }
}
