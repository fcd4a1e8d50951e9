// Stand-in for the platform's PCF schema class of the <ButtonCell> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ButtonCellNode extends ValueCellTypeNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> ACTION =
            new XMLAttributeDeclaration<>(ButtonCellNode.class, "action", XMLGosuExpression.class, false);

    public ButtonCellNode() {
        super("ButtonCell");
    }

    public static String getClassDescription() {
        return "Button Cell element";
    }
}
