// Stand-in for the platform's PCF schema class of the <AddressAutoFillRangeInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class AddressAutoFillRangeInputNode extends ValueInputTypeNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE_RANGE =
            new XMLAttributeDeclaration<>(AddressAutoFillRangeInputNode.class, "valueRange", XMLGosuExpression.class, false);

    public AddressAutoFillRangeInputNode() {
        super("AddressAutoFillRangeInput");
    }

    public static String getClassDescription() {
        return "Address Auto Fill Range Input element";
    }
}
