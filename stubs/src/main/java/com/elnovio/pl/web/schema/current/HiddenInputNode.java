// Stand-in for the platform's PCF schema class of the <HiddenInput> element.
package com.elnovio.pl.web.schema.current;

public class HiddenInputNode extends ValueInputTypeNode {
    public HiddenInputNode() {
        super("HiddenInput");
    }

    public static String getClassDescription() {
        return "Hidden Input element";
    }
}
