// Stand-in for the platform's PCF schema class of the <InputSetRef> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class InputSetRefNode extends AbstractInputNode implements SpecifiesReferencedWidgets {
    public static final XMLAttributeDeclaration<XMLGosuExpression> DEF =
            new XMLAttributeDeclaration<>(InputSetRefNode.class, "def", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<String> MODE =
            new XMLAttributeDeclaration<>(InputSetRefNode.class, "mode", String.class, false);

    public InputSetRefNode() {
        super("InputSetRef");
    }

    public static String getClassDescription() {
        return "Input Set Ref element";
    }
}
