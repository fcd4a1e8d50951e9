// Stand-in for the platform's PCF schema class of the <CheckBoxInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class CheckBoxInputNode extends ValueInputTypeNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE_LABEL =
            new XMLAttributeDeclaration<>(CheckBoxInputNode.class, "valueLabel", XMLGosuExpression.class, false);

    public CheckBoxInputNode() {
        super("CheckBoxInput");
    }

    public static String getClassDescription() {
        return "Check Box Input element";
    }
}
