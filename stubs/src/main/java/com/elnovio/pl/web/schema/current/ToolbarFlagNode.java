// Stand-in for the platform's PCF schema class of the <ToolbarFlag> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ToolbarFlagNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> NAME =
            new XMLAttributeDeclaration<>(ToolbarFlagNode.class, "name", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> CONDITION =
            new XMLAttributeDeclaration<>(ToolbarFlagNode.class, "condition", XMLGosuExpression.class, false);

    public ToolbarFlagNode() {
        super("ToolbarFlag");
    }

    public static String getClassDescription() {
        return "Toolbar Flag element";
    }
}
