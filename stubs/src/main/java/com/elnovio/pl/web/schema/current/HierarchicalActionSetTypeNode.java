// Stand-in for the platform's PCF schema base class HierarchicalActionSetTypeNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public abstract class HierarchicalActionSetTypeNode extends AbstractTopElementNode {
    public static final XMLChildListDeclaration<AbstractMenuElementNode> MENU_ITEMS =
            new XMLChildListDeclaration<>(HierarchicalActionSetTypeNode.class, null, AbstractMenuElementNode.class);

    protected HierarchicalActionSetTypeNode(String elementName) {
        super(elementName);
    }
}
