// Stand-in for the platform's PCF schema class of the <RowSetRef> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class RowSetRefNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(RowSetRefNode.class, "id", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> DEF =
            new XMLAttributeDeclaration<>(RowSetRefNode.class, "def", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<String> MODE =
            new XMLAttributeDeclaration<>(RowSetRefNode.class, "mode", String.class, false);

    public RowSetRefNode() {
        super("RowSetRef");
    }

    public static String getClassDescription() {
        return "Row Set Ref element";
    }
}
