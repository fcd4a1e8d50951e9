// Stand-in for the platform's PCF schema class of the <CellIterator> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class CellIteratorNode extends AbstractCellNode implements HasIterator {
    public static final XMLAttributeDeclaration<String> ELEMENT_NAME =
            new XMLAttributeDeclaration<>(CellIteratorNode.class, "elementName", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(CellIteratorNode.class, "value", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> VALUE_TYPE =
            new XMLAttributeDeclaration<>(CellIteratorNode.class, "valueType", XMLTypeRefExpression.class, false);
    public static final XMLChildListDeclaration<CellTypeNode> CELLS =
            new XMLChildListDeclaration<>(CellIteratorNode.class, null, CellTypeNode.class);

    public CellIteratorNode() {
        super("CellIterator");
    }

    public static String getClassDescription() {
        return "Cell Iterator element";
    }
}
