// Stand-in for the platform's PCF schema class of the <CheckedValuesMenuItemIterator> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class CheckedValuesMenuItemIteratorNode extends AbstractMenuElementNode implements IteratorRefAttributes {
    public static final XMLAttributeDeclaration<String> ELEMENT_NAME =
            new XMLAttributeDeclaration<>(CheckedValuesMenuItemIteratorNode.class, "elementName", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(CheckedValuesMenuItemIteratorNode.class, "value", XMLGosuExpression.class, false);

    public CheckedValuesMenuItemIteratorNode() {
        super("CheckedValuesMenuItemIterator");
    }

    public static String getClassDescription() {
        return "Checked Values Menu Item Iterator element";
    }
}
