// Stand-in for the platform's entity metadata schema node ForeignKeyOverrideNode (<foreignkey-override> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class ForeignKeyOverrideNode extends FieldOverrideNodeBase {
    public static final QName ELEMENT_NAME = new QName("foreignkey-override");
    public static final XMLAttributeDeclaration<Boolean> NULLOK =
        new XMLAttributeDeclaration<>(ForeignKeyOverrideNode.class, "nullok", Boolean.class, false);

    public ForeignKeyOverrideNode() {
        super(ELEMENT_NAME);
    }
}
