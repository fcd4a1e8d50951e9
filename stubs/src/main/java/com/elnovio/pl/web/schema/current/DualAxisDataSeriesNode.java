// Stand-in for the platform's PCF schema class of the <DualAxisDataSeries> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class DualAxisDataSeriesNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(DualAxisDataSeriesNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(DualAxisDataSeriesNode.class, "value", XMLGosuExpression.class, false);

    public DualAxisDataSeriesNode() {
        super("DualAxisDataSeries");
    }

    public static String getClassDescription() {
        return "Dual Axis Data Series element";
    }
}
