// Stand-in for the platform's PCF schema class of the <ToolbarFilterOptionGroup> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ToolbarFilterOptionGroupNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(ToolbarFilterOptionGroupNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<String> FILTERS =
            new XMLAttributeDeclaration<>(ToolbarFilterOptionGroupNode.class, "filters", String.class, false);

    public ToolbarFilterOptionGroupNode() {
        super("ToolbarFilterOptionGroup");
    }

    public static String getClassDescription() {
        return "Toolbar Filter Option Group element";
    }
}
