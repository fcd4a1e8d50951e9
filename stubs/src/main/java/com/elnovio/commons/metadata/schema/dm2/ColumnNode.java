// Stand-in for the platform's entity metadata schema node ColumnNode (<column> element).
package com.elnovio.commons.metadata.schema.dm2;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import javax.xml.namespace.QName;

public class ColumnNode extends FieldNodeBase implements IColumnNode {
    public static final QName ELEMENT_NAME = new QName("column");
    public static final XMLAttributeDeclaration<String> TYPE =
        new XMLAttributeDeclaration<>(ColumnNode.class, "type", String.class, false);
    public static final XMLAttributeDeclaration<String> COLUMN_NAME =
        new XMLAttributeDeclaration<>(ColumnNode.class, "columnName", String.class, false);
    public static final XMLAttributeDeclaration<String> DESC =
        new XMLAttributeDeclaration<>(ColumnNode.class, "desc", String.class, false);
    public static final XMLAttributeDeclaration<Boolean> NULLOK =
        new XMLAttributeDeclaration<>(ColumnNode.class, "nullok", Boolean.class, false);
    public static final XMLChildListDeclaration<ColumnParamNode> COLUMN_PARAMS =
        new XMLChildListDeclaration<>(ColumnNode.class, "columnParam", ColumnParamNode.class);

    public ColumnNode() {
        super(ELEMENT_NAME);
    }

    /** The column's data type name. */
    @Override
    public String getType() {
        return getAttributeValue(TYPE);
    }
}
