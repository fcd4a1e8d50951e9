// Stand-in for the platform's PCF schema class of the <LayoutConfig> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;

public class LayoutConfigNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<Integer> LABEL_WIDTH =
            new XMLAttributeDeclaration<>(LayoutConfigNode.class, "labelWidth", Integer.class, false);

    public LayoutConfigNode() {
        super("LayoutConfig");
    }

    public static String getClassDescription() {
        return "Layout Config element";
    }
}
