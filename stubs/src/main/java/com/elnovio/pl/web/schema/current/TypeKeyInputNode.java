// Stand-in for the platform's PCF schema class of the <TypeKeyInput> element.
package com.elnovio.pl.web.schema.current;

public class TypeKeyInputNode extends ValueInputTypeNode {
    public TypeKeyInputNode() {
        super("TypeKeyInput");
    }

    public static String getClassDescription() {
        return "Type Key Input element";
    }
}
