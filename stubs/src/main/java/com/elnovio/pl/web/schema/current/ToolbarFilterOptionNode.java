// Stand-in for the platform's PCF schema class of the <ToolbarFilterOption> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ToolbarFilterOptionNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(ToolbarFilterOptionNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> FILTER =
            new XMLAttributeDeclaration<>(ToolbarFilterOptionNode.class, "filter", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<Boolean> SELECTED_ON_ENTRY =
            new XMLAttributeDeclaration<>(ToolbarFilterOptionNode.class, "selectedOnEntry", Boolean.class, false);

    public ToolbarFilterOptionNode() {
        super("ToolbarFilterOption");
    }

    public static String getClassDescription() {
        return "Toolbar Filter Option element";
    }
}
