// Stand-in for the platform's PCF schema base class ValueInputTypeNode: the fields its element classes share.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public abstract class ValueInputTypeNode extends InputTypeNode implements ValueAttributes {
    public static final XMLAttributeDeclaration<String> FORMAT_TYPE =
            new XMLAttributeDeclaration<>(ValueInputTypeNode.class, "formatType", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(ValueInputTypeNode.class, "value", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> VALUE_TYPE =
            new XMLAttributeDeclaration<>(ValueInputTypeNode.class, "valueType", XMLTypeRefExpression.class, false);

    protected ValueInputTypeNode(String elementName) {
        super(elementName);
    }

    public String getValue() {
        return getAttributeValue(VALUE);
    }
}
