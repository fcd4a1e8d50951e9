// Stand-in for the platform's PCF schema class of the <ReflectCondition> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ReflectConditionNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> CONDITION =
            new XMLAttributeDeclaration<>(ReflectConditionNode.class, "condition", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(ReflectConditionNode.class, "value", XMLGosuExpression.class, false);

    public ReflectConditionNode() {
        super("ReflectCondition");
    }

    public static String getClassDescription() {
        return "Reflect Condition element";
    }
}
