// Stand-in for the platform's PCF schema base class AbstractMenuElementNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public abstract class AbstractMenuElementNode extends ActionBaseNode {
    public static final XMLChildListDeclaration<AbstractMenuElementNode> MENU_ITEMS =
            new XMLChildListDeclaration<>(AbstractMenuElementNode.class, null, AbstractMenuElementNode.class);

    protected AbstractMenuElementNode(String elementName) {
        super(elementName);
    }
}
