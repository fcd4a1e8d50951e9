// Stand-in for the platform's PCF schema class of the <CurrencyCell> element.
package com.elnovio.pl.web.schema.current;

public class CurrencyCellNode extends ValueCellTypeNode {
    public CurrencyCellNode() {
        super("CurrencyCell");
    }

    public static String getClassDescription() {
        return "Currency Cell element";
    }
}
