// Stand-in for the platform's PCF schema class of the <IteratorButtons> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class IteratorButtonsNode extends AbstractToolbarButtonNode implements IteratorRefAttributes {
    public static final XMLAttributeDeclaration<XMLGosuExpression> ADD_LABEL =
            new XMLAttributeDeclaration<>(IteratorButtonsNode.class, "addLabel", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> REMOVE_LABEL =
            new XMLAttributeDeclaration<>(IteratorButtonsNode.class, "removeLabel", XMLGosuExpression.class, false);

    public IteratorButtonsNode() {
        super("IteratorButtons");
    }

    public static String getClassDescription() {
        return "Iterator Buttons element";
    }
}
