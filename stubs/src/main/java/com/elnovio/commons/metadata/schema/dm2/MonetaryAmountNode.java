// Stand-in for the platform's entity metadata schema node MonetaryAmountNode (<monetaryamount> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class MonetaryAmountNode extends FieldNodeBase {
    public static final QName ELEMENT_NAME = new QName("monetaryamount");
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(MonetaryAmountNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> NULLOK =
        new XMLAttributeDeclaration<>(MonetaryAmountNode.class, "nullok", Boolean.class, false);

    public MonetaryAmountNode() {
        super(ELEMENT_NAME);
    }
}
