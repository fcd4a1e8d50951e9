// Stand-in for the platform's PCF schema class of the <RangeAxis> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class RangeAxisNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(RangeAxisNode.class, "label", XMLGosuExpression.class, false);

    public RangeAxisNode() {
        super("RangeAxis");
    }

    public static String getClassDescription() {
        return "Range Axis element";
    }
}
