// Stand-in for the platform's PCF schema class of the <TypeKeyCell> element.
package com.elnovio.pl.web.schema.current;

public class TypeKeyCellNode extends ValueCellTypeNode {
    public TypeKeyCellNode() {
        super("TypeKeyCell");
    }

    public static String getClassDescription() {
        return "Type Key Cell element";
    }
}
