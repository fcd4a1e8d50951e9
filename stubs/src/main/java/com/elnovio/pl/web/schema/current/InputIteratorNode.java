// Stand-in for the platform's PCF schema class of the <InputIterator> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class InputIteratorNode extends AbstractInputNode implements HasIterator {
    public static final XMLAttributeDeclaration<String> ELEMENT_NAME =
            new XMLAttributeDeclaration<>(InputIteratorNode.class, "elementName", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(InputIteratorNode.class, "value", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> VALUE_TYPE =
            new XMLAttributeDeclaration<>(InputIteratorNode.class, "valueType", XMLTypeRefExpression.class, false);
    public static final XMLChildListDeclaration<ToolbarFlagNode> TOOLBAR_FLAGS =
            new XMLChildListDeclaration<>(InputIteratorNode.class, "ToolbarFlag", ToolbarFlagNode.class);
    public static final XMLChildListDeclaration<AbstractInputNode> INPUTS =
            new XMLChildListDeclaration<>(InputIteratorNode.class, null, AbstractInputNode.class);

    public InputIteratorNode() {
        super("InputIterator");
    }

    public static String getClassDescription() {
        return "Input Iterator element";
    }
}
