// Stand-in for the platform's PCF schema class of the <InputColumn> element.
package com.elnovio.pl.web.schema.current;

public class InputColumnNode extends InputColumnTypeNode {
    public InputColumnNode() {
        super("InputColumn");
    }

    public static String getClassDescription() {
        return "Input Column element";
    }
}
