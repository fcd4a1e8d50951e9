// Stand-in for the platform's PCF schema class of the <LinkCell> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class LinkCellNode extends CellTypeNode {
    public static final XMLChildListDeclaration<LinkNode> LINKS =
            new XMLChildListDeclaration<>(LinkCellNode.class, "Link", LinkNode.class);

    public LinkCellNode() {
        super("LinkCell");
    }

    public static String getClassDescription() {
        return "Link Cell element";
    }
}
