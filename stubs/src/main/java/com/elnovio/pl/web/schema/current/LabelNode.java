// Stand-in for the platform's PCF schema class of the <Label> element.
package com.elnovio.pl.web.schema.current;

public class LabelNode extends InputTypeNode {
    public LabelNode() {
        super("Label");
    }

    public static String getClassDescription() {
        return "Label element";
    }
}
