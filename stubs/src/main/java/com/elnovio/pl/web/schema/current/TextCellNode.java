// Stand-in for the platform's PCF schema class of the <TextCell> element.
package com.elnovio.pl.web.schema.current;

public class TextCellNode extends ValueCellTypeNode {
    public TextCellNode() {
        super("TextCell");
    }

    public static String getClassDescription() {
        return "Text Cell element";
    }
}
