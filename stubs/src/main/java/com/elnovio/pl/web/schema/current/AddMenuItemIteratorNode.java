// Stand-in for the platform's PCF schema class of the <AddMenuItemIterator> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class AddMenuItemIteratorNode extends AbstractMenuElementNode implements IteratorRefAttributes {
    public static final XMLAttributeDeclaration<String> ELEMENT_NAME =
            new XMLAttributeDeclaration<>(AddMenuItemIteratorNode.class, "elementName", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(AddMenuItemIteratorNode.class, "value", XMLGosuExpression.class, false);

    public AddMenuItemIteratorNode() {
        super("AddMenuItemIterator");
    }

    public static String getClassDescription() {
        return "Add Menu Item Iterator element";
    }
}
