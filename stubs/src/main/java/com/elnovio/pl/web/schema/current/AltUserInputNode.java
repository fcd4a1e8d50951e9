// Stand-in for the platform's PCF schema class of the <AltUserInput> element.
package com.elnovio.pl.web.schema.current;

public class AltUserInputNode extends ValueInputTypeNode {
    public AltUserInputNode() {
        super("AltUserInput");
    }

    public static String getClassDescription() {
        return "Alt User Input element";
    }
}
