// Stand-in for the platform's entity metadata schema node TypekeyNode (<typekey> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import javax.xml.namespace.QName;

public class TypekeyNode extends FieldNodeBase {
    public static final QName ELEMENT_NAME = new QName("typekey");
    public static final XMLAttributeDeclaration<String> TYPELIST =
        new XMLAttributeDeclaration<>(TypekeyNode.class, "typelist", String.class, false);
    public static final XMLAttributeDeclaration<String> TYPEFILTER =
        new XMLAttributeDeclaration<>(TypekeyNode.class, "typefilter", String.class, false);
    public static final XMLAttributeDeclaration<String> DEFAULT =
        new XMLAttributeDeclaration<>(TypekeyNode.class, "default", String.class, false);
    public static final XMLAttributeDeclaration<String> COLUMN_NAME =
        new XMLAttributeDeclaration<>(TypekeyNode.class, "columnName", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(TypekeyNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> NULLOK =
        new XMLAttributeDeclaration<>(TypekeyNode.class, "nullok", Boolean.class, false);

    public TypekeyNode() {
        super(ELEMENT_NAME);
    }

    public String getTypelist() {
        return getAttributeValue(TYPELIST);
    }
}
