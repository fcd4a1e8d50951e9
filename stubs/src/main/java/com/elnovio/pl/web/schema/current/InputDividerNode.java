// Stand-in for the platform's PCF schema class of the <InputDivider> element.
package com.elnovio.pl.web.schema.current;

public class InputDividerNode extends AbstractInputNode {
    public InputDividerNode() {
        super("InputDivider");
    }

    public static String getClassDescription() {
        return "Input Divider element";
    }
}
