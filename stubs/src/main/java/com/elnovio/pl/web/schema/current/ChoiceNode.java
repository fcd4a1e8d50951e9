// Stand-in for the platform's PCF schema class of the <Choice> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ChoiceNode extends AbstractInputNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(ChoiceNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> OPTION =
            new XMLAttributeDeclaration<>(ChoiceNode.class, "option", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<AbstractInputNode> INPUTS =
            new XMLChildListDeclaration<>(ChoiceNode.class, null, AbstractInputNode.class);

    public ChoiceNode() {
        super("Choice");
    }

    public static String getClassDescription() {
        return "Choice element";
    }
}
