// Stand-in for the platform's PCF schema class of the <RadioButtonCell> element.
package com.elnovio.pl.web.schema.current;

public class RadioButtonCellNode extends ValueCellTypeNode {
    public RadioButtonCellNode() {
        super("RadioButtonCell");
    }

    public static String getClassDescription() {
        return "Radio Button Cell element";
    }
}
