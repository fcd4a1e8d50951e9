// Stand-in for the platform's PCF schema class of the <ColumnFooter> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLChildElementDeclaration;

public class ColumnFooterNode extends AbstractPCFXMLNode {
    public static final XMLChildElementDeclaration<TextCellNode> TEXT_CELL =
            new XMLChildElementDeclaration<>(ColumnFooterNode.class, "TextCell", TextCellNode.class);

    public ColumnFooterNode() {
        super("ColumnFooter");
    }

    public static String getClassDescription() {
        return "Column Footer element";
    }
}
