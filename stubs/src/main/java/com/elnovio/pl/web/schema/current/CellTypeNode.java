// Stand-in for the platform's PCF schema base class CellTypeNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public abstract class CellTypeNode extends AbstractCellNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(CellTypeNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<String> FORMAT_TYPE =
            new XMLAttributeDeclaration<>(CellTypeNode.class, "formatType", String.class, false);
    public static final XMLAttributeDeclaration<String> FOOTER_LABEL =
            new XMLAttributeDeclaration<>(CellTypeNode.class, "footerLabel", String.class, false);
    public static final XMLAttributeDeclaration<Integer> COLSPAN =
            new XMLAttributeDeclaration<>(CellTypeNode.class, "colspan", Integer.class, false);
    public static final XMLChildElementDeclaration<ColumnFooterNode> COLUMN_FOOTER =
            new XMLChildElementDeclaration<>(CellTypeNode.class, "ColumnFooter", ColumnFooterNode.class);
    public static final XMLChildElementDeclaration<ReflectNode> REFLECT =
            new XMLChildElementDeclaration<>(CellTypeNode.class, "Reflect", ReflectNode.class);

    protected CellTypeNode(String elementName) {
        super(elementName);
    }
}
