// Stand-in for the platform's PCF schema class of the <BarInput> element.
package com.elnovio.pl.web.schema.current;

public class BarInputNode extends ValueInputTypeNode {
    public BarInputNode() {
        super("BarInput");
    }

    public static String getClassDescription() {
        return "Bar Input element";
    }
}
