// Stand-in for the platform's PCF schema class of the <RangeRadioInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class RangeRadioInputNode extends ValueInputTypeNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE_RANGE =
            new XMLAttributeDeclaration<>(RangeRadioInputNode.class, "valueRange", XMLGosuExpression.class, false);

    public RangeRadioInputNode() {
        super("RangeRadioInput");
    }

    public static String getClassDescription() {
        return "Range Radio Input element";
    }
}
