// Stand-in for the platform's PCF schema class of the <InputFooterSection> element.
package com.elnovio.pl.web.schema.current;

public class InputFooterSectionNode extends InputColumnTypeNode {
    public InputFooterSectionNode() {
        super("InputFooterSection");
    }

    public static String getClassDescription() {
        return "Input Footer Section element";
    }
}
