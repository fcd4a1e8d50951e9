// Stand-in for the platform's PCF schema class of the <BarCell> element.
package com.elnovio.pl.web.schema.current;

public class BarCellNode extends ValueCellTypeNode {
    public BarCellNode() {
        super("BarCell");
    }

    public static String getClassDescription() {
        return "Bar Cell element";
    }
}
