// Stand-in for the platform's PCF schema class of the <TreeView> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class TreeViewNode extends AbstractIteratorNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(TreeViewNode.class, "label", XMLGosuExpression.class, false);

    public TreeViewNode() {
        super("TreeView");
    }

    public static String getClassDescription() {
        return "Tree View element";
    }
}
