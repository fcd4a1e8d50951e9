// Stand-in for the platform's PCF schema class of the <ModalCellRef> element.
package com.elnovio.pl.web.schema.current;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLGosuExpression;

public class ModalCellRefNode extends CellTypeNode {
    public static final XMLAttributeDeclaration<XMLGosuExpression> DEF =
            new XMLAttributeDeclaration<>(ModalCellRefNode.class, "def", XMLGosuExpression.class, false);
    public static final XMLAttributeDeclaration<String> MODE =
            new XMLAttributeDeclaration<>(ModalCellRefNode.class, "mode", String.class, false);

    public ModalCellRefNode() {
        super("ModalCellRef");
    }

    public static String getClassDescription() {
        return "Modal Cell Ref element";
    }
}
