// Stand-in for the platform's PCF schema base class ValueCellTypeNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public abstract class ValueCellTypeNode extends CellTypeNode implements ValueAttributes {
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(ValueCellTypeNode.class, "value", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> VALUE_TYPE =
            new XMLAttributeDeclaration<>(ValueCellTypeNode.class, "valueType", XMLTypeRefExpression.class, false);

    protected ValueCellTypeNode(String elementName) {
        super(elementName);
    }
}
