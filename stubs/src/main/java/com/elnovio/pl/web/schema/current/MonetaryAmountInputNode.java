// Stand-in for the platform's PCF schema class of the <MonetaryAmountInput> element.
package com.elnovio.pl.web.schema.current;

public class MonetaryAmountInputNode extends ValueInputTypeNode {
    public MonetaryAmountInputNode() {
        super("MonetaryAmountInput");
    }

    public static String getClassDescription() {
        return "Monetary Amount Input element";
    }
}
