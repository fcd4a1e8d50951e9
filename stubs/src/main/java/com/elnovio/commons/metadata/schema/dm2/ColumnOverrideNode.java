// Stand-in for the platform's entity metadata schema node ColumnOverrideNode (<column-override> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class ColumnOverrideNode extends FieldOverrideNodeBase {
    public static final QName ELEMENT_NAME = new QName("column-override");
    public static final XMLAttributeDeclaration<Boolean> NULLOK =
        new XMLAttributeDeclaration<>(ColumnOverrideNode.class, "nullok", Boolean.class, false);

    public ColumnOverrideNode() {
        super(ELEMENT_NAME);
    }
}
