// Stand-in for the platform's PCF schema class of the <Row> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class RowNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(RowNode.class, "id", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VISIBLE =
            new XMLAttributeDeclaration<>(RowNode.class, "visible", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<Boolean> USE_TITLE_STYLE =
            new XMLAttributeDeclaration<>(RowNode.class, "useTitleStyle", Boolean.class, false);
    public static final XMLChildListDeclaration<AbstractCellNode> CELLS =
            new XMLChildListDeclaration<>(RowNode.class, null, AbstractCellNode.class);

    public RowNode() {
        super("Row");
    }

    public static String getClassDescription() {
        return "Row element";
    }
}
