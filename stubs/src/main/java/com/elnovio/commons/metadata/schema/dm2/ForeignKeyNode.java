// Stand-in for the platform's entity metadata schema node ForeignKeyNode (<foreignkey> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class ForeignKeyNode extends LinkNodeBase {
    public static final QName ELEMENT_NAME = new QName("foreignkey");
    public static final XMLAttributeDeclaration<String> COLUMN_NAME =
        new XMLAttributeDeclaration<>(ForeignKeyNode.class, "columnName", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(ForeignKeyNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> OWNER =
        new XMLAttributeDeclaration<>(ForeignKeyNode.class, "owner", Boolean.class, false);

    public ForeignKeyNode() {
        super(ELEMENT_NAME);
    }
}
