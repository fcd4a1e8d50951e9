// Stand-in for the platform's PCF schema class of the <CardIterator> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class CardIteratorNode extends AbstractIteratorNode {
    public static final XMLChildListDeclaration<CardNode> CARDS =
            new XMLChildListDeclaration<>(CardIteratorNode.class, "Card", CardNode.class);

    public CardIteratorNode() {
        super("CardIterator");
    }

    public static String getClassDescription() {
        return "Card Iterator element";
    }
}
