// Stand-in for the platform's PCF schema class of the <CardViewPanel> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class CardViewPanelNode extends AbstractPanelDefNode {
    public static final XMLChildListDeclaration<CardNode> CARDS =
            new XMLChildListDeclaration<>(CardViewPanelNode.class, "Card", CardNode.class);
    public static final XMLChildListDeclaration<CardIteratorNode> CARD_ITERATORS =
            new XMLChildListDeclaration<>(CardViewPanelNode.class, "CardIterator", CardIteratorNode.class);

    public CardViewPanelNode() {
        super("CardViewPanel");
    }

    public static String getClassDescription() {
        return "Card View Panel element";
    }
}
