// Stand-in for the platform's PCF schema class of the <ToolbarRangeInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ToolbarRangeInputNode extends AbstractToolbarButtonNode implements ValueAttributes {
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(ToolbarRangeInputNode.class, "value", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE_RANGE =
            new XMLAttributeDeclaration<>(ToolbarRangeInputNode.class, "valueRange", XMLGosuExpression.class, false);

    public ToolbarRangeInputNode() {
        super("ToolbarRangeInput");
    }

    public static String getClassDescription() {
        return "Toolbar Range Input element";
    }
}
