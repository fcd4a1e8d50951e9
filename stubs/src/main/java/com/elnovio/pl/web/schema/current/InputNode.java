// Stand-in for the platform's PCF schema class of the <Input> element.
package com.elnovio.pl.web.schema.current;

public class InputNode extends ValueInputTypeNode {
    public InputNode() {
        super("Input");
    }

    public static String getClassDescription() {
        return "Input element";
    }
}
