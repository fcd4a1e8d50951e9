// Stand-in for the platform's PCF schema class of the <RangeCell> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class RangeCellNode extends ValueCellTypeNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE_RANGE =
            new XMLAttributeDeclaration<>(RangeCellNode.class, "valueRange", XMLGosuExpression.class, false);

    public RangeCellNode() {
        super("RangeCell");
    }

    public static String getClassDescription() {
        return "Range Cell element";
    }
}
