// Stand-in for the platform's PCF schema class of the <TypeKeyRadioInput> element.
package com.elnovio.pl.web.schema.current;

public class TypeKeyRadioInputNode extends ValueInputTypeNode {
    public TypeKeyRadioInputNode() {
        super("TypeKeyRadioInput");
    }

    public static String getClassDescription() {
        return "Type Key Radio Input element";
    }
}
