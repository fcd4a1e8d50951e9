// Stand-in for the platform's PCF schema class of the <IteratorSort> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class IteratorSortNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> SORT_BY =
            new XMLAttributeDeclaration<>(IteratorSortNode.class, "sortBy", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<Integer> SORT_ORDER =
            new XMLAttributeDeclaration<>(IteratorSortNode.class, "sortOrder", Integer.class, false);
    public static final XMLAttributeDeclaration<String> SORT_DIRECTION =
            new XMLAttributeDeclaration<>(IteratorSortNode.class, "sortDirection", String.class, false);

    public IteratorSortNode() {
        super("IteratorSort");
    }

    public static String getClassDescription() {
        return "Iterator Sort element";
    }
}
