// Stand-in for the platform's PCF schema class of the <ProgressInput> element.
package com.elnovio.pl.web.schema.current;

public class ProgressInputNode extends ValueInputTypeNode {
    public ProgressInputNode() {
        super("ProgressInput");
    }

    public static String getClassDescription() {
        return "Progress Input element";
    }
}
