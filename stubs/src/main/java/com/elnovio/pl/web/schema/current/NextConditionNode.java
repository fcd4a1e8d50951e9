// Stand-in for the platform's PCF schema class of the <NextCondition> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class NextConditionNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> CONDITION =
            new XMLAttributeDeclaration<>(NextConditionNode.class, "condition", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<String> STEP =
            new XMLAttributeDeclaration<>(NextConditionNode.class, "step", String.class, false);

    public NextConditionNode() {
        super("NextCondition");
    }

    public static String getClassDescription() {
        return "Next Condition element";
    }
}
