// Stand-in for the platform's PCF schema class of the <RowIterator> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class RowIteratorNode extends AbstractIteratorNode implements IteratorRefAttributes {
    public static final XMLAttributeDeclaration<XMLGosuExpression> EDITABLE =
            new XMLAttributeDeclaration<>(RowIteratorNode.class, "editable", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<RowNode> ROWS =
            new XMLChildListDeclaration<>(RowIteratorNode.class, "Row", RowNode.class);
    public static final XMLChildListDeclaration<RowSetRefNode> ROW_SET_REFS =
            new XMLChildListDeclaration<>(RowIteratorNode.class, "RowSetRef", RowSetRefNode.class);

    public RowIteratorNode() {
        super("RowIterator");
    }

    public static String getClassDescription() {
        return "Row Iterator element";
    }
}
