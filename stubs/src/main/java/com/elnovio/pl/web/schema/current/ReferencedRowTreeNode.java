// Stand-in for the platform's PCF schema class of the <ReferencedRowTree> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.ExposedFlagsExpression;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo.IteratorRefExpression;
import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import gw.xml.parser2.XMLAttributeDeclaration;

public class ReferencedRowTreeNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<IteratorRefExpression> WIDGET =
            new XMLAttributeDeclaration<>(ReferencedRowTreeNode.class, "widget", IteratorRefExpression.class, false);
    public static final XMLAttributeDeclaration<XMLTypeRefExpression> VALUETYPE =
            new XMLAttributeDeclaration<>(ReferencedRowTreeNode.class, "valueType", XMLTypeRefExpression.class, false);
    public static final XMLAttributeDeclaration<ExposedFlagsExpression> FLAGS =
            new XMLAttributeDeclaration<>(ReferencedRowTreeNode.class, "flags", ExposedFlagsExpression.class, false);

    public ReferencedRowTreeNode() {
        super("ReferencedRowTree");
    }

    public static String getClassDescription() {
        return "Referenced Row Tree element";
    }
}
