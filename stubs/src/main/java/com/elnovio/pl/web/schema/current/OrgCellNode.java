// Stand-in for the platform's PCF schema class of the <OrgCell> element.
package com.elnovio.pl.web.schema.current;

public class OrgCellNode extends ValueCellTypeNode {
    public OrgCellNode() {
        super("OrgCell");
    }

    public static String getClassDescription() {
        return "Org Cell element";
    }
}
