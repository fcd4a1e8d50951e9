// Stand-in for the platform's PCF schema class of the <PreFormattedTextInput> element.
package com.elnovio.pl.web.schema.current;

public class PreFormattedTextInputNode extends ValueInputTypeNode {
    public PreFormattedTextInputNode() {
        super("PreFormattedTextInput");
    }

    public static String getClassDescription() {
        return "Pre Formatted Text Input element";
    }
}
