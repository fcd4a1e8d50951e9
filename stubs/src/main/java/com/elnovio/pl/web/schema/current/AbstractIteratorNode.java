// Stand-in for the platform's PCF schema base class AbstractIteratorNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public abstract class AbstractIteratorNode extends AbstractPCFXMLNode implements HasIterator {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(AbstractIteratorNode.class, "id", String.class, false);
    public static final XMLAttributeDeclaration<String> ELEMENT_NAME =
            new XMLAttributeDeclaration<>(AbstractIteratorNode.class, "elementName", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(AbstractIteratorNode.class, "value", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> VALUE_TYPE =
            new XMLAttributeDeclaration<>(AbstractIteratorNode.class, "valueType", XMLTypeRefExpression.class, false);
    public static final XMLChildListDeclaration<ToolbarFlagNode> TOOLBAR_FLAGS =
            new XMLChildListDeclaration<>(AbstractIteratorNode.class, "ToolbarFlag", ToolbarFlagNode.class);
    public static final XMLChildListDeclaration<IteratorSortNode> ITERATOR_SORTS =
            new XMLChildListDeclaration<>(AbstractIteratorNode.class, "IteratorSort", IteratorSortNode.class);

    protected AbstractIteratorNode(String elementName) {
        super(elementName);
    }
}
