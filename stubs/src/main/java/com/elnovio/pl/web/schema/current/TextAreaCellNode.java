// Stand-in for the platform's PCF schema class of the <TextAreaCell> element.
package com.elnovio.pl.web.schema.current;

public class TextAreaCellNode extends ValueCellTypeNode {
    public TextAreaCellNode() {
        super("TextAreaCell");
    }

    public static String getClassDescription() {
        return "Text Area Cell element";
    }
}
