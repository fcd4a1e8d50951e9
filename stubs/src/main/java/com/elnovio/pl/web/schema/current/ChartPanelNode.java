// Stand-in for the platform's PCF schema class of the <ChartPanel> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLChildListDeclaration;

public class ChartPanelNode extends AbstractPanelDefNode {
    public static final XMLAttributeDeclaration<Integer> WIDTH =
            new XMLAttributeDeclaration<>(ChartPanelNode.class, "width", Integer.class, false);
    public static final XMLAttributeDeclaration<Integer> HEIGHT =
            new XMLAttributeDeclaration<>(ChartPanelNode.class, "height", Integer.class, false);
    public static final XMLChildElementDeclaration<DomainAxisNode> DOMAIN_AXIS =
            new XMLChildElementDeclaration<>(ChartPanelNode.class, "DomainAxis", DomainAxisNode.class);
    public static final XMLChildElementDeclaration<RangeAxisNode> RANGE_AXIS =
            new XMLChildElementDeclaration<>(ChartPanelNode.class, "RangeAxis", RangeAxisNode.class);
    public static final XMLChildListDeclaration<DataSeriesNode> DATA_SERIESS =
            new XMLChildListDeclaration<>(ChartPanelNode.class, "DataSeries", DataSeriesNode.class);
    public static final XMLChildElementDeclaration<DualAxisDataSeriesNode> DUAL_AXIS_DATA_SERIES =
            new XMLChildElementDeclaration<>(ChartPanelNode.class, "DualAxisDataSeries", DualAxisDataSeriesNode.class);

    public ChartPanelNode() {
        super("ChartPanel");
    }

    public static String getClassDescription() {
        return "Chart Panel element";
    }
}
