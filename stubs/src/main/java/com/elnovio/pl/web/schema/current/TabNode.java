// Stand-in for the platform's PCF schema class of the <Tab> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class TabNode extends ActionBaseNode {
    public static final XMLChildListDeclaration<AbstractMenuElementNode> MENU_ITEMS =
            new XMLChildListDeclaration<>(TabNode.class, null, AbstractMenuElementNode.class);

    public TabNode() {
        super("Tab");
    }

    public static String getClassDescription() {
        return "Tab element";
    }
}
