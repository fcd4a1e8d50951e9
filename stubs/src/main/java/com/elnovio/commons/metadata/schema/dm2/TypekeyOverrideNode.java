// Stand-in for the platform's entity metadata schema node TypekeyOverrideNode (<typekey-override> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class TypekeyOverrideNode extends FieldOverrideNodeBase {
    public static final QName ELEMENT_NAME = new QName("typekey-override");
    public static final XMLAttributeDeclaration<Boolean> NULLOK =
        new XMLAttributeDeclaration<>(TypekeyOverrideNode.class, "nullok", Boolean.class, false);

    public TypekeyOverrideNode() {
        super(ELEMENT_NAME);
    }
}
