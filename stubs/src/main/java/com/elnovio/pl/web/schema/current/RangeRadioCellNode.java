// Stand-in for the platform's PCF schema class of the <RangeRadioCell> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class RangeRadioCellNode extends ValueCellTypeNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE_RANGE =
            new XMLAttributeDeclaration<>(RangeRadioCellNode.class, "valueRange", XMLGosuExpression.class, false);

    public RangeRadioCellNode() {
        super("RangeRadioCell");
    }

    public static String getClassDescription() {
        return "Range Radio Cell element";
    }
}
