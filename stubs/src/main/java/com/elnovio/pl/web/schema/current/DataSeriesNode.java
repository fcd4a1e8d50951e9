// Stand-in for the platform's PCF schema class of the <DataSeries> element.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class DataSeriesNode extends AbstractPCFXMLNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> LABEL =
            new XMLAttributeDeclaration<>(DataSeriesNode.class, "label", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<XMLGosuExpression> VALUE =
            new XMLAttributeDeclaration<>(DataSeriesNode.class, "value", XMLGosuExpression.class, false);

    public DataSeriesNode() {
        super("DataSeries");
    }

    public static String getClassDescription() {
        return "Data Series element";
    }
}
