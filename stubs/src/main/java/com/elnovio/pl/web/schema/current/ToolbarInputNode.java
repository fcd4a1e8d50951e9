// Stand-in for the platform's PCF schema class of the <ToolbarInput> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ToolbarInputNode extends AbstractToolbarButtonNode implements ValueAttributes {
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(ToolbarInputNode.class, "value", XMLGosuExpression.class, false);

    public ToolbarInputNode() {
        super("ToolbarInput");
    }

    public static String getClassDescription() {
        return "Toolbar Input element";
    }
}
