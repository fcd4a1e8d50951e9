// Stand-in for the platform's PCF schema class of the <TreeButtons> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.IteratorRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class TreeButtonsNode extends AbstractToolbarButtonNode {
    public static final XMLAttributeDeclaration<IteratorRefExpression> TREE =
            new XMLAttributeDeclaration<>(TreeButtonsNode.class, "tree", IteratorRefExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> EXPAND_LABEL =
            new XMLAttributeDeclaration<>(TreeButtonsNode.class, "expandLabel", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> COLLAPSE_LABEL =
            new XMLAttributeDeclaration<>(TreeButtonsNode.class, "collapseLabel", XMLGosuExpression.class, false);

    public TreeButtonsNode() {
        super("TreeButtons");
    }

    public static String getClassDescription() {
        return "Tree Buttons element";
    }
}
