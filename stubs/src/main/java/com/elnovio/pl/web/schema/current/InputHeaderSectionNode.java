// Stand-in for the platform's PCF schema class of the <InputHeaderSection> element.
package com.elnovio.pl.web.schema.current;

public class InputHeaderSectionNode extends InputColumnTypeNode {
    public InputHeaderSectionNode() {
        super("InputHeaderSection");
    }

    public static String getClassDescription() {
        return "Input Header Section element";
    }
}
