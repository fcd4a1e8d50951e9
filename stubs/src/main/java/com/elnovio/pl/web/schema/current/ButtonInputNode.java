// Stand-in for the platform's PCF schema class of the <ButtonInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ButtonInputNode extends ValueInputTypeNode {
    public static final XMLAttributeDeclaration<String> SHORTCUT =
            new XMLAttributeDeclaration<>(ButtonInputNode.class, "shortcut", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> ACTION =
            new XMLAttributeDeclaration<>(ButtonInputNode.class, "action", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<AbstractMenuElementNode> MENU_ITEMS =
            new XMLChildListDeclaration<>(ButtonInputNode.class, null, AbstractMenuElementNode.class);

    public ButtonInputNode() {
        super("ButtonInput");
    }

    public static String getClassDescription() {
        return "Button Input element";
    }

    protected ButtonInputNode(String elementName) {
        super(elementName);
    }
}
