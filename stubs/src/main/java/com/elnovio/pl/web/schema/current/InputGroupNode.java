// Stand-in for the platform's PCF schema class of the <InputGroup> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class InputGroupNode extends AbstractInputNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(InputGroupNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<AbstractInputNode> INPUTS =
            new XMLChildListDeclaration<>(InputGroupNode.class, null, AbstractInputNode.class);

    public InputGroupNode() {
        super("InputGroup");
    }

    public static String getClassDescription() {
        return "Input Group element";
    }
}
