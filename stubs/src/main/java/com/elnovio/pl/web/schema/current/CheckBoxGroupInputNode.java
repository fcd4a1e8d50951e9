// Stand-in for the platform's PCF schema class of the <CheckBoxGroupInput> element.
package com.elnovio.pl.web.schema.current;

public class CheckBoxGroupInputNode extends ValueInputTypeNode {
    public CheckBoxGroupInputNode() {
        super("CheckBoxGroupInput");
    }

    public static String getClassDescription() {
        return "Check Box Group Input element";
    }
}
