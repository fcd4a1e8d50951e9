// Stand-in for the platform's PCF schema class of the <MonetaryAmountCell> element.
package com.elnovio.pl.web.schema.current;

public class MonetaryAmountCellNode extends ValueCellTypeNode {
    public MonetaryAmountCellNode() {
        super("MonetaryAmountCell");
    }

    public static String getClassDescription() {
        return "Monetary Amount Cell element";
    }
}
