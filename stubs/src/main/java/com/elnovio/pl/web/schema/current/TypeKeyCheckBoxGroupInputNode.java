// Stand-in for the platform's PCF schema class of the <TypeKeyCheckBoxGroupInput> element.
package com.elnovio.pl.web.schema.current;

public class TypeKeyCheckBoxGroupInputNode extends ValueInputTypeNode {
    public TypeKeyCheckBoxGroupInputNode() {
        super("TypeKeyCheckBoxGroupInput");
    }

    public static String getClassDescription() {
        return "Type Key Check Box Group Input element";
    }
}
