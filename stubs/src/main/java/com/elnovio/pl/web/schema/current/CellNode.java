// Stand-in for the platform's PCF schema class of the <Cell> element.
package com.elnovio.pl.web.schema.current;

public class CellNode extends ValueCellTypeNode {
    public CellNode() {
        super("Cell");
    }

    public static String getClassDescription() {
        return "Cell element";
    }
}
