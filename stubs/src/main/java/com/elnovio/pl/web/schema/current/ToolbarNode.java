// Stand-in for the platform's PCF schema class of the <Toolbar> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ToolbarNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<String> ID =
            new XMLAttributeDeclaration<>(ToolbarNode.class, "id", String.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VISIBLE =
            new XMLAttributeDeclaration<>(ToolbarNode.class, "visible", XMLGosuExpression.class, false);
    public static final XMLChildListDeclaration<AbstractToolbarButtonNode> BUTTONS =
            new XMLChildListDeclaration<>(ToolbarNode.class, null, AbstractToolbarButtonNode.class);

    public ToolbarNode() {
        super("Toolbar");
    }

    public static String getClassDescription() {
        return "Toolbar element";
    }
}
