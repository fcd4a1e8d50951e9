// Stand-in for the platform's PCF schema class of the <BooleanRadioInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class BooleanRadioInputNode extends ValueInputTypeNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> TRUE_LABEL =
            new XMLAttributeDeclaration<>(BooleanRadioInputNode.class, "trueLabel", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> FALSE_LABEL =
            new XMLAttributeDeclaration<>(BooleanRadioInputNode.class, "falseLabel", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<Boolean> STACKED =
            new XMLAttributeDeclaration<>(BooleanRadioInputNode.class, "stacked", Boolean.class, false);

    public BooleanRadioInputNode() {
        super("BooleanRadioInput");
    }

    public static String getClassDescription() {
        return "Boolean Radio Input element";
    }
}
