// Stand-in for the platform's PCF schema class of the <LinkIterator> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class LinkIteratorNode extends AbstractIteratorNode {
    public static final XMLChildListDeclaration<LinkNode> LINKS =
            new XMLChildListDeclaration<>(LinkIteratorNode.class, "Link", LinkNode.class);

    public LinkIteratorNode() {
        super("LinkIterator");
    }

    public static String getClassDescription() {
        return "Link Iterator element";
    }
}
