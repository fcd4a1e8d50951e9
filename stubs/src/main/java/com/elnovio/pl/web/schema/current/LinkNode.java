// Stand-in for the platform's PCF schema class of the <Link> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class LinkNode extends ActionBaseNode implements ActionArgAttributes {
    public static final XMLAttributeDeclaration<String> STYLE_CLASS =
            new XMLAttributeDeclaration<>(LinkNode.class, "styleClass", String.class, false);
    public static final XMLChildListDeclaration<AbstractMenuElementNode> MENU_ITEMS =
            new XMLChildListDeclaration<>(LinkNode.class, null, AbstractMenuElementNode.class);

    public LinkNode() {
        super("Link");
    }

    public static String getClassDescription() {
        return "Link element";
    }
}
