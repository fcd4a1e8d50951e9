// Stand-in for the platform's PCF schema class of the <CheckBoxCell> element.
package com.elnovio.pl.web.schema.current;

public class CheckBoxCellNode extends ValueCellTypeNode {
    public CheckBoxCellNode() {
        super("CheckBoxCell");
    }

    public static String getClassDescription() {
        return "Check Box Cell element";
    }
}
