// Stand-in for the platform's PCF schema class of the <ExposeRowTree> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.IteratorDefExpression;
import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ExposeRowTreeNode extends AbstractExposeNode {
    public static final XMLAttributeDeclaration<IteratorDefExpression> WIDGET =
            new XMLAttributeDeclaration<>(ExposeRowTreeNode.class, "widget", IteratorDefExpression.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> VALUETYPE =
            new XMLAttributeDeclaration<>(ExposeRowTreeNode.class, "valueType", XMLTypeRefExpression.class, false);

    public ExposeRowTreeNode() {
        super("ExposeRowTree");
    }

    public static String getClassDescription() {
        return "Expose Row Tree element";
    }
}
