// Stand-in for the platform's PCF schema class of the <DocumentIconCell> element.
package com.elnovio.pl.web.schema.current;

public class DocumentIconCellNode extends ValueCellTypeNode {
    public DocumentIconCellNode() {
        super("DocumentIconCell");
    }

    public static String getClassDescription() {
        return "Document Icon Cell element";
    }
}
