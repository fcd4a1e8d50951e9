// Stand-in for the platform's PCF schema class of the <Layout> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class LayoutNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<Integer> COLUMNS =
            new XMLAttributeDeclaration<>(LayoutNode.class, "columns", Integer.class, false);

    public LayoutNode() {
        super("Layout");
    }

    public static String getClassDescription() {
        return "Layout element";
    }
}
