// Stand-in for the platform's PCF schema class of the <MenuLinks> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class MenuLinksNode extends HierarchicalActionSetTypeNode {
    public static final XMLChildListDeclaration<LinkNode> LINKS =
            new XMLChildListDeclaration<>(MenuLinksNode.class, "Link", LinkNode.class);

    public MenuLinksNode() {
        super("MenuLinks");
    }

    public static String getClassDescription() {
        return "Menu Links element";
    }
}
