// Stand-in for the platform's PCF schema class of the <MenuItemIterator> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class MenuItemIteratorNode extends AbstractMenuElementNode implements HasIterator {
    public static final XMLAttributeDeclaration<String> ELEMENT_NAME =
            new XMLAttributeDeclaration<>(MenuItemIteratorNode.class, "elementName", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(MenuItemIteratorNode.class, "value", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> VALUE_TYPE =
            new XMLAttributeDeclaration<>(MenuItemIteratorNode.class, "valueType", XMLTypeRefExpression.class, false);

    public MenuItemIteratorNode() {
        super("MenuItemIterator");
    }

    public static String getClassDescription() {
        return "Menu Item Iterator element";
    }
}
