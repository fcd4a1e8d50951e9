// Stand-in for the platform's PCF schema base class AbstractCellNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public abstract class AbstractCellNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(AbstractCellNode.class, "id", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VISIBLE =
            new XMLAttributeDeclaration<>(AbstractCellNode.class, "visible", XMLGosuExpression.class, false);

    protected AbstractCellNode(String elementName) {
        super(elementName);
    }
}
