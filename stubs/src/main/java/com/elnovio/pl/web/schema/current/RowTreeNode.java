// Stand-in for the platform's PCF schema class of the <RowTree> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLChildListDeclaration;

public class RowTreeNode extends AbstractIteratorNode {
    public static final XMLChildListDeclaration<RowNode> ROWS =
            new XMLChildListDeclaration<>(RowTreeNode.class, "Row", RowNode.class);

    public RowTreeNode() {
        super("RowTree");
    }

    public static String getClassDescription() {
        return "Row Tree element";
    }
}
