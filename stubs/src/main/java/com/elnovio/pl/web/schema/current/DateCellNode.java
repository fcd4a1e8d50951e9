// Stand-in for the platform's PCF schema class of the <DateCell> element.
package com.elnovio.pl.web.schema.current;

public class DateCellNode extends ValueCellTypeNode {
    public DateCellNode() {
        super("DateCell");
    }

    public static String getClassDescription() {
        return "Date Cell element";
    }
}
