// Stand-in for the platform's PCF schema class of the <FormatCell> element.
package com.elnovio.pl.web.schema.current;

public class FormatCellNode extends ValueCellTypeNode {
    public FormatCellNode() {
        super("FormatCell");
    }

    public static String getClassDescription() {
        return "Format Cell element";
    }
}
