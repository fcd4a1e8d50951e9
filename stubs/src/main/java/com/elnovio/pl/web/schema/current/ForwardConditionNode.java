// Stand-in for the platform's PCF schema class of the <ForwardCondition> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.LocationRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ForwardConditionNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> CONDITION =
            new XMLAttributeDeclaration<>(ForwardConditionNode.class, "condition", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<LocationRefExpression> ACTION =
            new XMLAttributeDeclaration<>(ForwardConditionNode.class, "action", LocationRefExpression.class, false);

    public ForwardConditionNode() {
        super("ForwardCondition");
    }

    public static String getClassDescription() {
        return "Forward Condition element";
    }
}
