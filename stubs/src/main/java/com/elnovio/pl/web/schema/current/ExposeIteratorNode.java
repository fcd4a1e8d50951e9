// Stand-in for the platform's PCF schema class of the <ExposeIterator> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.IteratorDefExpression;
import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ExposeIteratorNode extends AbstractExposeNode {
    public static final XMLAttributeDeclaration<IteratorDefExpression> WIDGET =
            new XMLAttributeDeclaration<>(ExposeIteratorNode.class, "widget", IteratorDefExpression.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> VALUETYPE =
            new XMLAttributeDeclaration<>(ExposeIteratorNode.class, "valueType", XMLTypeRefExpression.class, false);

    public ExposeIteratorNode() {
        super("ExposeIterator");
    }

    public static String getClassDescription() {
        return "Expose Iterator element";
    }
}
