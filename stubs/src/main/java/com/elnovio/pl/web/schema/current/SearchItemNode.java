// Stand-in for the platform's PCF schema class of the <SearchItem> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class SearchItemNode extends AbstractMenuElementNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> SEARCH =
            new XMLAttributeDeclaration<>(SearchItemNode.class, "search", XMLGosuExpression.class, false);

    public SearchItemNode() {
        super("SearchItem");
    }

    public static String getClassDescription() {
        return "Search Item element";
    }
}
