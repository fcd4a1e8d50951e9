// Stand-in for the platform's PCF schema class of the <MenuItemSetRef> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class MenuItemSetRefNode extends AbstractMenuElementNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> DEF =
            new XMLAttributeDeclaration<>(MenuItemSetRefNode.class, "def", XMLGosuExpression.class, false);

    public MenuItemSetRefNode() {
        super("MenuItemSetRef");
    }

    public static String getClassDescription() {
        return "Menu Item Set Ref element";
    }
}
