// Stand-in for the platform's PCF schema class of the <CurrencyInput> element.
package com.elnovio.pl.web.schema.current;

public class CurrencyInputNode extends ValueInputTypeNode {
    public CurrencyInputNode() {
        super("CurrencyInput");
    }

    public static String getClassDescription() {
        return "Currency Input element";
    }
}
