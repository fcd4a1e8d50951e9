// Stand-in for the platform's PCF schema class of the <RangeInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class RangeInputNode extends ValueInputTypeNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE_RANGE =
            new XMLAttributeDeclaration<>(RangeInputNode.class, "valueRange", XMLGosuExpression.class, false);

    public RangeInputNode() {
        super("RangeInput");
    }

    public static String getClassDescription() {
        return "Range Input element";
    }
}
