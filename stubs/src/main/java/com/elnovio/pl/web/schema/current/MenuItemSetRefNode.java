// Stand-in for the platform's PCF schema class of the <MenuItemSetRef> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;

public class MenuItemSetRefNode extends AbstractMenuElementNode {
    public static final XMLAttributeDeclaration<String> DEF =
            new XMLAttributeDeclaration<>(MenuItemSetRefNode.class, "def", String.class, false);

    public MenuItemSetRefNode() {
        super("MenuItemSetRef");
    }

    public static String getClassDescription() {
        return "Menu Item Set Ref element";
    }
}
