// Stand-in for the platform's PCF schema class of the <PrivacyCell> element.
package com.elnovio.pl.web.schema.current;

public class PrivacyCellNode extends ValueCellTypeNode {
    public PrivacyCellNode() {
        super("PrivacyCell");
    }

    public static String getClassDescription() {
        return "Privacy Cell element";
    }
}
